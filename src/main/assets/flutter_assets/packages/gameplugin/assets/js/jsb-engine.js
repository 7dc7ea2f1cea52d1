// Plain stand-in for the Cocos engine's JSB adapter script jsb-engine.js, which belongs to the
// Cocos engine and is not shipped here. GameManager copies it into every installed game as
// jsb-adapter/jsb-engine.js; CocosHelper.MD5_VALUE_JSB_ENGINE_FILE holds this file's MD5.
// The engine stand-in runs no script, so this file defines nothing.
