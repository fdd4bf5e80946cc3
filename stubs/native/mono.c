/* Stand-in for libmono, Unity's Mono runtime (the engine is not part of this project): an empty
 * library, so that jni.HotReloadImpl's System.loadLibrary("mono") finds something to load. */
