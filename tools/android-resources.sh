#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml).
# 1. unzips every AAR that maven-dependency-plugin copied to target/aars into target/aar/<name>/
#    and unpacks its classes.jar (and libs/*.jar) into target/classes, so javac, kotlinc and
#    surefire all see the AndroidX classes;
# 2. links src/main/res (+ src/main/assets) and every AAR's res/ against Debian's
#    framework-res.apk, giving target/generated-sources/r/**/R.java (the app's package and
#    one R per AAR package) and target/app.ap_ (resources.arsc + binary manifest + assets),
#    which Robolectric loads through com/android/tools/test_config.properties.
# usage: android-resources.sh <basedir> <build dir> <app package> [aapt2|aapt] [extra R packages, colon-separated]
# needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
base=$1 build=$2 pkg=$3 tool=${4:-aapt2} ownpkgs=${5:-}
aars=$build/aars exploded=$build/aar classes=$build/classes gen=$build/generated-sources/r
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$tool" >/dev/null || { echo "$tool missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$exploded" "$classes"

libres=() libpkgs=()
for f in "$aars"/*.aar; do
  [ -e "$f" ] || continue
  d=$exploded/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    libres+=("$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ]; then libpkgs+=("$p"); fi
  fi
done
rm -f "$classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${libpkgs[@]}" ${ownpkgs//:/ } | sort -u | paste -sd: -)
rm -rf "$gen"; mkdir -p "$gen"
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

if [ "$tool" = aapt2 ]; then
  flat=$build/aapt2; rm -rf "$flat"; mkdir -p "$flat"
  overlays=()
  for r in "${libres[@]}"; do
    n=$(basename "$(dirname "$r")")
    aapt2 compile --dir "$r" -o "$flat/$n.zip"
    overlays+=(-R "$flat/$n.zip")
  done
  aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
  # with -R the last definition wins: libraries first, the app last
  aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${overlays[@]}" -R "$flat/app.zip" "${assets[@]}" \
    --java "$gen" --custom-package "$pkg" ${extra:+--extra-packages "$extra"} -o "$build/app.ap_"
else
  # aapt (v1) does not know the short <id name="x"/> that AARs made for aapt2 use: rewrite it
  sargs=()
  for r in "${libres[@]}"; do
    find "$r" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    sargs+=(-S "$r")
  done
  # with -S the first definition wins: the app first
  aapt package -f -m --auto-add-overlay --custom-package "$pkg" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${sargs[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" ${extra:+--extra-packages "$extra"} -F "$build/app.ap_"
fi
