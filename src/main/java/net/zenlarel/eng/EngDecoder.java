/*
 * Wraps a native English dictionary decoder. A static block loads the jni_engime library, and the
 * constructor opens the decoder on the bundled dictionary resource. Every public method forwards
 * straight to a static native that takes no instance handle, so each call acts on whatever decoder
 * state the native side holds.
 */
package net.zenlarel.eng;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

import net.zenlarel.android.cappuccino.R;

public class EngDecoder{
    private Context mContext;

    static {
      try {
        // If loading fails, the error is only logged, so construction still runs and the first
        // native call then throws.
        System.loadLibrary("jni_engime");
      } catch (UnsatisfiedLinkError err) {
        Log.e("EngDecoderService", "WARNING: Could not load jni_engime natives");
      }
    }
    
    /**
     * Static, so it is shared by all instances, and each construction overwrites it with the
     * latest open result.
     */
    private static boolean inited = false;
    
    private void initEngEngine() {
        AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(R.raw.gpen_eng_dict);
        // The raw resource can sit inside the package file, so the native side gets the descriptor
        // along with the dictionary's start offset and length within it.
        inited = nativeImOpenDecoderFd(afd.getFileDescriptor(), afd.getStartOffset(),
                afd.getLength());
        try {
            afd.close();
        } catch (IOException e) {
        }
    }
    
    public EngDecoder(Context context){
    	mContext=context;
    	initEngEngine();
    }

    static native boolean nativeImOpenDecoder(byte[] name);
    
    static native boolean nativeImOpenDecoderFd(FileDescriptor fd, long offset, long length);
    
    static native boolean nativeImCloseDecoder();
    
    /**
     * pyStrLen counts the bytes before the trailing zero. The returned count gives how many
     * candidate ids imGetChoice accepts.
     */
    public int imSearch(byte[] pyStr, int pyStrLen)
    {
    	return nativeImSearch(pyStr, pyStrLen);
    }
    
    native static int nativeImSearch(byte[] pyStr, int pyStrLen);

    
    /**
     * candId runs from 0 to the count from the latest search minus one.
     */
    public String imGetChoice(int candId)
    {
    	return nativeImGetChoice(candId);
    }
    static native String nativeImGetChoice(int candId);
    
    //enforce a reset of previous search
    public void imResetSearch()
    {
    	nativeImResetSearch();
    }
    static native void nativeImResetSearch();

    //release
    public void imRelease()
    {
    	nativeImRelease();
    }
    static native void nativeImRelease();
    
	public boolean imCloseDecoder()
	{
		return nativeImCloseDecoder();
	}

    
}
