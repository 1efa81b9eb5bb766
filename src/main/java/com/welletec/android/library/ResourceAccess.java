/*
 * Gives callers untyped handles to asset files plus a lazily created audio player. openForRead
 * returns a File or null, and close, length and read accept any Object but act only on File
 * instances, returning -1 or 0 otherwise. Every file operation goes through the AssetManager
 * captured at construction, so Gateway.getActivity() must be available when the object is built.
 * release drops the audio player so that the next getAudioPlayer builds a new one.
 */
package com.welletec.android.library;

import android.content.res.AssetManager;

import java.io.IOException;

public class ResourceAccess
{
    protected AssetManager mAssets;
    protected AudioPlayer mAudioPlayer;
    
    ResourceAccess()
    {
        mAssets = Gateway.getActivity().getResources().getAssets();
        mAudioPlayer = null;
    }

    void close( Object file )
    {
        if( file instanceof File )
        {
            ((File)file).close();
        }
    }

    /**
     * Created on first use and reused until release clears it.
     */
    AudioPlayer getAudioPlayer()
    {
        if( mAudioPlayer == null )
            mAudioPlayer = new AudioPlayer();
        return mAudioPlayer;
    }

    Object getMusicPlayer()
    {
        return getAudioPlayer().mMusicPlayer;
    }

    Object getSoundInterfaceATClass()
    {
        return SoundInterfaceAT.class;
    }

    long length( Object file )
    {
        // Non-File handles, including null, report -1.
        long len = -1;
        if( file instanceof File )
        {
            File f = (File)file;
            // A negative length means it is not yet known, so it is worked out once from the
            // assets and cached on the File.
            if( f.length < 0 )
            {
                f.determineLength( mAssets );
            }
            len = f.length;
        }
        return len;
    }

    Object openForRead( String filename )
    {
        String altFilename = null;
        // For these extensions a second name is also offered, with ".ogg" appended; for example
        // "music.zip" also tries "music.zip.ogg".
        if( filename.endsWith( ".sio2" ) || filename.endsWith( ".zip" ) )
        {
            altFilename = filename + ".ogg";
        }
        
        File f;
        try
        {
            f = new File( mAssets, filename, altFilename );
        }
        catch( IOException e )
        {
            android.util.Log.w("FatApps","Failed to open file " + filename + 
                    (altFilename==null?"":" | " + altFilename) + " for read");
            // Failure is reported as null rather than an exception, so callers must test the
            // handle.
            f = null;
        }

        return f;
    }

    int read( Object file, long position, byte[] buffer )
    {
        // Non-File handles read 0 bytes and leave the buffer untouched.
        int read = 0;
        if( file instanceof File )
        {
            File f = (File)file;
            read = f.read( mAssets, position, buffer );
        }
        return read;
    }

    void release()
    {
        if( mAudioPlayer != null )
        {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }
}
