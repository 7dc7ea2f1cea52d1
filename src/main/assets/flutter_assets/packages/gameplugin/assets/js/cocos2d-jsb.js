// Plain stand-in for the Cocos Creator engine script cocos2d-jsb.js, which belongs to the Cocos
// engine and is not shipped here. GameManager copies it into every installed game as
// src/cocos2d-jsb.js; CocosHelper.MD5_VALUE_COCOS_JSB_FILE holds this file's MD5.
// The engine stand-in runs no script, so this file defines nothing.
