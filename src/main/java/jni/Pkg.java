/*
 * Native methods; HotReloadImpl.Init calls Init, SetFilesDirCstrW and SetHotReloadFiles.
 */
package jni;

public class Pkg {
	public native void ImageInit();
	public native void Init(int count);
	public native void Setw(String path);
	public native void SetFilesDirw(String path, int len);
	
	public native void SetFilesDirCstrW(byte[] path, int len);
	public native void SetHotReloadFiles(byte[] fileName, int len);
	public native void ImageCleanUp();
}
