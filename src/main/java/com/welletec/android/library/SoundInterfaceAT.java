/*
 * Mixes sound effects through a fixed set of AudioChannel players, each playing 16-bit mono PCM at
 * 22050 Hz. The constructor creates one player per client plus an extra player fed the silence
 * buffer, then registers pause and resume tasks with the activity and starts a MixerThread.
 * Clients bufferData samples into 1-based slots, where each sample is padded by extendSource, then
 * claim a player with obtainUnusedPlayer and call play on it. The players and the MixerThread
 * share the player state fields, and finalise stops the MixerThread, joins each player's monitor
 * thread and releases each track.
 */
package com.welletec.android.library;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class SoundInterfaceAT
{
    // Constants
    static final int g_ChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
    /**
     * Requests at least 16384 bytes, or more if the platform's minimum for this format is larger.
     */
    static final int g_BufferSizeInBytes = Math.max(16384, AudioTrack.getMinBufferSize(22050,
                                                                                       g_ChannelConfig,
                                                                                       AudioFormat.ENCODING_PCM_16BIT));
    static final int g_InspectorSleepInterval = 20;
    static final int g_AudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    static final int g_WriteSizeInShorts = 8192;
    static final int g_BufferSizeInShorts = g_BufferSizeInBytes / 2;
    static final int g_SampleRateInHz = 22050;
    static final int g_MinPlaybackRateInHz = 1;
    /**
     * Upper limit for setRate, twice the device's native music output rate.
     */
    static final int g_MaxPlaybackRateInHz = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) * 2;
    static final int g_StreamType = AudioManager.STREAM_MUSIC;
    static final int g_RecoverySleepInterval = 100;
    
    // Data members
    AudioChannel[] m_Players;
    AtomicInteger mActiveWorkerCount = new AtomicInteger(0);
    /**
     * Number of players actually created, the silence player included; it can be lower than the
     * requested count when creation fails.
     */
    int m_PlayerCount;
    int m_ClientPlayerCount;
    MixerThread m_Inspector;
    short[][] m_Buffers;
    String[] m_BufferNames;
    short[] m_SilenceBuffer; // Used for silence padding
    
    SoundInterfaceAT(int ClientPlayerCount, int PreallocatedBufferCount, int nContext)
    {
        m_Players = new AudioChannel[ClientPlayerCount + 1]; // the extra player is fed the silence buffer
        
        m_SilenceBuffer = new short[g_WriteSizeInShorts];
        Arrays.fill(m_SilenceBuffer, (short) 0);
        
        // Creation stops at the first player whose track fails to initialize or whose constructor
        // throws IllegalArgumentException. The break comes before the increment, so m_PlayerCount
        // counts only successful players.
        for(m_PlayerCount = 0; m_PlayerCount < ClientPlayerCount + 1; ++m_PlayerCount)
        {
            try
            {
                m_Players[m_PlayerCount] = new AudioChannel(this);
                if (m_Players[m_PlayerCount].audioTrack.getState() != AudioTrack.STATE_INITIALIZED)
                {
                    // A failed channel's monitor thread is asked to stop and is interrupted, and
                    // its track is released before the slot is cleared.
                    m_Players[m_PlayerCount].monitor.stopRequest = 1;
                    m_Players[m_PlayerCount].monitor.thread.interrupt();
                    m_Players[m_PlayerCount].audioTrack.release();
                    m_Players[m_PlayerCount] = null;
                }
            }
            catch (IllegalArgumentException iae)
            {
                iae.printStackTrace();
            }
            if ( null == m_Players[m_PlayerCount] )
            {
                break;
            }
        }
        
        m_Buffers = new short[PreallocatedBufferCount][];
        m_BufferNames = new String[PreallocatedBufferCount];
        
        if (m_PlayerCount > 0)
        {
            // The last player that was created becomes the silence player. For example, with 4
            // clients and a failure at index 2, m_PlayerCount is 2, index 1 plays silence, and
            // only one client player remains; if no player was created, m_ClientPlayerCount stays
            // 0.
            m_ClientPlayerCount = m_PlayerCount - 1;
            
            // The last player is reserved for the silence buffer
            m_Players[m_PlayerCount - 1].queueBuffer(m_SilenceBuffer);
            m_Players[m_PlayerCount - 1].running = false;
        }
        
        Gateway.getActivity().registerAudioTasks(new ResumeOutputTask(this), new PauseOutputTask(this));
        
        // Inspect playback states:
        m_Inspector = new MixerThread(this);
        m_Inspector.start();
    }
    
    private short[] extendSource(short[] shortSrc)
    {
        // Layout: lead-in taken from the source's tail, the source itself, then silence
        int silencePadding = 2 * g_WriteSizeInShorts;
        // With W = g_WriteSizeInShorts (8192), the result has length source + 2W.
        short[] ret = new short[shortSrc.length + silencePadding];
        if (shortSrc.length >= g_WriteSizeInShorts)
        {
            System.arraycopy(shortSrc, shortSrc.length - g_WriteSizeInShorts,
                             ret, 0,
                             g_WriteSizeInShorts);
        }
        else
        {
            // Short source: repeat it backwards from the end of the lead-in
            int rd = 0;
            int wr = g_WriteSizeInShorts;
            // Traced with a source of 3000 shorts: wr goes 8192→5192 (copy all), 5192→2192 (copy
            // all), then 2192→-808, so rd becomes 808 and src[808..3000) fills positions 0..2192.
            // The lead-in therefore ends with whole copies of the source.
            while(wr > 0)
            {
                wr -= shortSrc.length;
                if (wr < 0)
                {
                    rd -= wr;
                    wr = 0;
                }
                System.arraycopy(shortSrc, rd,
                                 ret, wr,
                                 shortSrc.length - rd);
            }
        }
        System.arraycopy(shortSrc, 0,
                         ret, g_WriteSizeInShorts,
                         shortSrc.length);
        System.arraycopy(m_SilenceBuffer, 0,
                         ret, g_WriteSizeInShorts + shortSrc.length,
                         g_WriteSizeInShorts);
        return ret;
    }
    
    void bufferData(int nBufferIndex, short[] data, String debugInfo)
    {
        // Buffer indices are 1-based: index 0 and indices above m_Buffers.length are ignored.
        nBufferIndex -= 1;
        if (nBufferIndex < 0 || nBufferIndex >= m_Buffers.length)
        {
            return;
        }
        if( data != null && data.length > 0 )
        {
            m_Buffers[nBufferIndex] = extendSource( data );
        }
        else
        {
            // Null or empty data clears the slot: an empty source has nothing to play.
            m_Buffers[nBufferIndex] = null;
        }

        m_BufferNames[nBufferIndex] = debugInfo;
    }
    
    void finalise()
    {
        // The MixerThread is stopped first, then each player's thread is joined before its track
        // is released; the arrays are cleared afterwards, so the object cannot be used again.
        m_Inspector.stop();
        for(int i = 0; i < m_PlayerCount; ++i)
        {
            AudioChannel player = m_Players[i];
            player.monitor.stopRequest = 1;
            try
            {
                player.monitor.thread.interrupt();
                player.monitor.thread.join();
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
            player.audioTrack.release();
        }
        m_Players = null;
        m_SilenceBuffer = null;
        m_Buffers = null;
    }
    
    int getPlayerCount()
    {
        return m_ClientPlayerCount;
    }
    
    boolean hasStopped(int nDeviceIndex)
    {
        // A state of 0 or below counts as stopped.
        return m_Players[nDeviceIndex].state <= 0;
    }
    
    void myOuterLog(String msg)
    {
        android.util.Log.i("SoAT", msg);
    }
    
    int obtainUnusedPlayer()
    {
        // Only client players are scanned, so the silence player is never handed out; state 0
        // means free, and setting it to 1 claims the player.
        for(int player = 0; player < m_ClientPlayerCount; ++player)
        {
            if (m_Players[player].state == 0)
            {
                m_Players[player].state = 1;
                return player;
            }
        }
        myOuterLog("Failed to find unused player");
        return -1;
    }
    
    int originalLength(int nExtendedLength)
    {
        // Reverses extendSource's padding: an extended length of 36384 gives 20000.
        return nExtendedLength - 2 * g_WriteSizeInShorts;
    }
    
    int originalRemaining(int nExtendedLength, int nLeftExt)
    {
        return originalLength(nExtendedLength) - nLeftExt;
    }
    
    void pause(int nDeviceIndex)
    {
        m_Players[nDeviceIndex].requestPause();
    }
    
    void pauseOutput()
    {
        // Covers m_PlayerCount players, so the silence player is held too, unlike
        // obtainUnusedPlayer's range.
        for(int player = 0; player < m_PlayerCount; ++player)
        {
            m_Players[player].holdPlayback();
        }
    }
    
    // Audio interface
    boolean play( int nDeviceIndex, int nBufferIndex )
    {
        // The index is 1-based, as in bufferData. An empty or out-of-range slot resets the
        // player's state to 0, which frees it for obtainUnusedPlayer.
        --nBufferIndex;
        if (nBufferIndex >= 0 && nBufferIndex < m_Buffers.length)
        {
            short[] shortSrc = m_Buffers[nBufferIndex];
            if (null != shortSrc)
            {
                m_Players[nDeviceIndex].queueBuffer( shortSrc );
                return true;
            }
        }
        m_Players[ nDeviceIndex ].state = 0;
        return false;
    }
    
    int positionInExtendedSource(int nExtendedLength, int nLeftExt, boolean looping)
    {
        final int nOriginalLength = originalLength(nExtendedLength);
        // Example with an original length of 20000: nLeftExt 15000 becomes 23192, which is
        // returned when not looping; when looping it becomes 23192 % 20000 = 3192.
        nLeftExt += g_WriteSizeInShorts; // skip the lead-in
        if (looping)
        {
            return nLeftExt % nOriginalLength;
        }
        return nLeftExt;
    }
    
    void resume(int nDeviceIndex)
    {
        m_Players[nDeviceIndex].releasePause();
    }
    
    void resumeOutput()
    {
        for(int player = 0; player < m_PlayerCount; ++player)
        {
            m_Players[player].releaseHold();
        }
    }
    
    void setLooping(int nDeviceIndex, boolean looping)
    {
        m_Players[nDeviceIndex].looping = looping;
    }
    
    void setRate(int nDeviceIndex, float rate)
    {
        // The rate is a multiple of 22050 Hz: 1.5 gives 33075, and 0 is clamped up to 1 Hz; values
        // above the limit are clamped to g_MaxPlaybackRateInHz.
        rate *= g_SampleRateInHz;
        int nRate = Math.min(g_MaxPlaybackRateInHz, (int) rate);
        nRate = Math.max(g_MinPlaybackRateInHz, nRate);
        m_Players[nDeviceIndex].audioTrack.setPlaybackRate( nRate );
    }
    
    void setVolume(int nDeviceIndex, float volume)
    {
        // The same volume is applied to both the left and the right channel.
        m_Players[nDeviceIndex].audioTrack.setStereoVolume(volume, volume);
    }
    
    void stop(int nDeviceIndex)
    {
        m_Players[nDeviceIndex].haltIfPlaying();
    }
}
