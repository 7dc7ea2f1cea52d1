// Plain stand-in for the Cocos engine's JSB adapter script jsb-builtin.js, which belongs to the
// Cocos engine and is not shipped here. The engine loads it from the app's assets;
// CocosHelper.MD5_VALUE_BUILD_IN_FILE holds this file's MD5.
// The engine stand-in runs no script, so this file defines nothing.
