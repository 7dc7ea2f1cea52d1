// Plain stand-in for the platform's inner JS file tt-inner.js, which the game engine loads when
// no downloaded TT JS file is present (see getInnterJs). The engine stand-in runs no script, so
// this file defines nothing.
