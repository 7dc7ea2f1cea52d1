#!/usr/bin/env bash
# The start: builds the app, then runs the console (io.flutter.host.Console) on this shell's
# standard input. Arguments are passed to java, e.g. -Dconsole.log=true, -Dconsole.uri=<uri> or
# -Dconsole.extras=<JSON>.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/console.classpath -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 -Djava.io.tmpdir=target "$@" \
  -cp "target/test-classes:target/classes:$(cat target/console.classpath)" io.flutter.host.Console
