/*
 * Fans out media controller events to registered listeners for playback state, load state,
 * completion, buffering and progress. For each of these five kinds it keeps one replaceable single
 * listener slot plus a lazily created list of extra listeners. Each on... callback first calls the
 * single listener, if set, and then calls every list entry in insertion order, passing the
 * argument through unchanged. clearAllListener empties all of these and also calls the base
 * class's clearAllListener.
 */
package com.zenritec.media.player.listener;

import com.zenritec.media.player.controller.IMediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the controller's callback interfaces, so an instance can itself receive controller
 * events. It also implements IMediaControllerListener, whose set/add/remove methods let callers
 * register the listeners that the events are forwarded to.
 */
public class IHMediaControllerListener extends IHMediaPlayerListener implements IMediaControllerListener,
        IMediaController.OnPlaybackStateChangedListener, IMediaController.OnLoadStateChangedListener,
        IMediaController.OnCompletionListener, IMediaController.OnBufferingListener, IMediaController.OnProgressChangedListener
{
    /**从控制器层透传的监听器*/
    private IMediaController.OnPlaybackStateChangedListener mOnPlaybackStateChangedListener = null;
    /**
     * Each list stays null until its first successful add; the dispatch and remove code checks for
     * that null before touching the list.
     */
    private List<IMediaController.OnPlaybackStateChangedListener> mOnPlaybackStateChangedListenerList = null;
    private IMediaController.OnLoadStateChangedListener mOnLoadStateChangedListener = null;
    private List<IMediaController.OnLoadStateChangedListener> mOnLoadStateChangedListenerList = null;
    private IMediaController.OnCompletionListener mOnCompletionListener = null;
    private List<IMediaController.OnCompletionListener> mOnCompletionListenerList = null;
    private IMediaController.OnBufferingListener mOnBufferingListener = null;
    private List<IMediaController.OnBufferingListener> mOnBufferingListenerList = null;
    private IMediaController.OnProgressChangedListener mOnProgressChangedListener = null;
    private List<IMediaController.OnProgressChangedListener> mOnProgressChangedListenerList = null;

    @Override
    public void setOnPlaybackStateChangedListener(IMediaController.OnPlaybackStateChangedListener listener) {
        // Replaces any earlier single listener, and passing null empties the slot. The slot is
        // separate from the list, so the same object set here and also added to the list is called
        // twice per event.
        mOnPlaybackStateChangedListener = listener;
    }

    @Override
    public boolean addOnPlaybackStateChangedListener(IMediaController.OnPlaybackStateChangedListener listener) {
        // A null listener is refused without creating the list, so a null entry never reaches the
        // list or the dispatch loop.
        if(listener == null){
            return false;
        }
        // The list is created on the first non-null add and is never set back to null, not even by
        // clearAllListener.
        if(mOnPlaybackStateChangedListenerList == null){
            mOnPlaybackStateChangedListenerList = new ArrayList<>();
        }
        // ArrayList.add does not check for duplicates, so adding listener A twice stores it twice
        // and A then gets each event twice.
        return mOnPlaybackStateChangedListenerList.add(listener);
    }

    @Override
    public boolean removeOnPlaybackStateChangedListener(IMediaController.OnPlaybackStateChangedListener listener) {
        boolean result = false;
        // Returns false for a null listener, or when nothing was ever added, without creating the
        // list.
        if(null != listener && null != mOnPlaybackStateChangedListenerList){
            // ArrayList.remove drops only the first entry that equals the argument, so a listener
            // added twice needs two removes before it stops being called.
            result = mOnPlaybackStateChangedListenerList.remove(listener);
        }
        return result;
    }

    @Override
    public void setOnLoadStateChangedListener(IMediaController.OnLoadStateChangedListener listener) {
        // Same slot rule as the playback state setter: each call replaces the current listener and
        // null clears it.
        mOnLoadStateChangedListener = listener;
    }

    @Override
    public boolean addOnLoadStateChangedListener(IMediaController.OnLoadStateChangedListener listener) {
        // Follows the same null-reject and lazy-creation rules as the playback state list.
        if(listener == null){
            return false;
        }
        if(mOnLoadStateChangedListenerList == null){
            mOnLoadStateChangedListenerList = new ArrayList<>();
        }
        return mOnLoadStateChangedListenerList.add(listener);
    }

    @Override
    public boolean removeOnLoadStateChangedListener(IMediaController.OnLoadStateChangedListener listener) {
        boolean result = false;
        if(null != listener && null != mOnLoadStateChangedListenerList){
            result = mOnLoadStateChangedListenerList.remove(listener);
        }
        return result;
    }

    @Override
    public void setOnCompletionListener(IMediaController.OnCompletionListener listener) {
        // Overwrites the single completion listener; null turns off that path while list listeners
        // still receive events.
        mOnCompletionListener = listener;
    }

    @Override
    public boolean addOnCompletionListener(IMediaController.OnCompletionListener listener) {
        if(listener == null){
            return false;
        }
        // Lazily creates the completion list on the first non-null add.
        if(mOnCompletionListenerList == null){
            mOnCompletionListenerList = new ArrayList<>();
        }
        return mOnCompletionListenerList.add(listener);
    }

    @Override
    public boolean removeOnCompletionListener(IMediaController.OnCompletionListener listener) {
        boolean result = false;
        if(null != listener && null != mOnCompletionListenerList){
            result = mOnCompletionListenerList.remove(listener);
        }
        return result;
    }

    @Override
    public void setOnBufferingListener(IMediaController.OnBufferingListener listener) {
        // One OnBufferingListener receives all three buffering callbacks: start, progress speed
        // and end.
        mOnBufferingListener = listener;
    }

    @Override
    public boolean addOnBufferingListener(IMediaController.OnBufferingListener listener) {
        if(listener == null){
            return false;
        }
        // Lazily creates the buffering list; every entry gets all three buffering callbacks.
        if(mOnBufferingListenerList == null){
            mOnBufferingListenerList = new ArrayList<>();
        }
        return mOnBufferingListenerList.add(listener);
    }

    @Override
    public boolean removeOnBufferingListener(IMediaController.OnBufferingListener listener) {
        boolean result = false;
        if(null != listener && null != mOnBufferingListenerList){
            result = mOnBufferingListenerList.remove(listener);
        }
        return result;
    }

    @Override
    public void setOnProgressChangedListener(IMediaController.OnProgressChangedListener listener){
        // Overwrites the single progress listener; list entries are unaffected.
        mOnProgressChangedListener = listener;
    }

    @Override
    public boolean addOnProgressChangedListener(IMediaController.OnProgressChangedListener listener) {
        if(listener == null){
            return false;
        }
        // Lazily creates the progress list on the first non-null add.
        if(mOnProgressChangedListenerList == null){
            mOnProgressChangedListenerList = new ArrayList<>();
        }
        return mOnProgressChangedListenerList.add(listener);
    }

    @Override
    public boolean removeOnProgressChangedListener(IMediaController.OnProgressChangedListener listener) {
        boolean result = false;
        if(null != listener && null != mOnProgressChangedListenerList){
            result = mOnProgressChangedListenerList.remove(listener);
        }
        return result;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        /**透传到上层*/
        if(mOnPlaybackStateChangedListener != null){
            // The single listener is always called before any list entry, so it sees each state
            // change first.
            mOnPlaybackStateChangedListener.onPlaybackStateChanged(playbackState);
        }
        // The size check only skips empty lists; an empty loop would behave the same.
        if(null != mOnPlaybackStateChangedListenerList && mOnPlaybackStateChangedListenerList.size() > 0){
            // Entries are called in the order they were added, and duplicates are called once per
            // stored copy.
            for(IMediaController.OnPlaybackStateChangedListener listener : mOnPlaybackStateChangedListenerList){
                listener.onPlaybackStateChanged(playbackState);
            }
        }
    }

    @Override
    public void onLoadStateChanged(int loadState) {
        /**透传到上层*/
        if(mOnLoadStateChangedListener != null){
            // As with playback state, the single slot is called before the list.
            mOnLoadStateChangedListener.onLoadStateChanged(loadState);
        }
        if(null != mOnLoadStateChangedListenerList && mOnLoadStateChangedListenerList.size() > 0){
            for(IMediaController.OnLoadStateChangedListener listener : mOnLoadStateChangedListenerList){
                listener.onLoadStateChanged(loadState);
            }
        }
    }

    @Override
    public void onCompletion(int reason) {
        /**透传到上层*/
        if(mOnCompletionListener != null){
            // The reason code is forwarded as is; this class does not read or check it.
            mOnCompletionListener.onCompletion(reason);
        }
        if(null != mOnCompletionListenerList && mOnCompletionListenerList.size() > 0){
            for(IMediaController.OnCompletionListener listener : mOnCompletionListenerList){
                listener.onCompletion(reason);
            }
        }
    }

    @Override
    public void onBufferingStart() {
        /**透传到上层*/
        if(mOnBufferingListener != null){
            // Buffering start goes to the same single listener object that later receives
            // onBuffering and onBufferingEnd.
            mOnBufferingListener.onBufferingStart();
        }
        if(null != mOnBufferingListenerList && mOnBufferingListenerList.size() > 0){
            for(IMediaController.OnBufferingListener listener : mOnBufferingListenerList){
                listener.onBufferingStart();
            }
        }
    }

    @Override
    public void onBuffering(int bufferingSpeed) {
        /**透传到上层*/
        if(mOnBufferingListener != null){
            // bufferingSpeed is forwarded without any range check or unit conversion.
            mOnBufferingListener.onBuffering(bufferingSpeed);
        }
        if(null != mOnBufferingListenerList && mOnBufferingListenerList.size() > 0){
            for(IMediaController.OnBufferingListener listener : mOnBufferingListenerList){
                listener.onBuffering(bufferingSpeed);
            }
        }
    }

    @Override
    public void onBufferingEnd() {
        /**透传到上层*/
        if(mOnBufferingListener != null){
            // End of buffering is sent through the same single-then-list order as
            // onBufferingStart.
            mOnBufferingListener.onBufferingEnd();
        }
        if(null != mOnBufferingListenerList && mOnBufferingListenerList.size() > 0){
            for(IMediaController.OnBufferingListener listener : mOnBufferingListenerList){
                listener.onBufferingEnd();
            }
        }
    }

    @Override
    public void onProgressChanged(int progress){
        /**透传到上层*/
        if(mOnProgressChangedListener != null){
            // The progress value is passed through unchanged to the single listener, then to each
            // list entry.
            mOnProgressChangedListener.onProgressChanged(progress);
        }
        if(null != mOnProgressChangedListenerList && mOnProgressChangedListenerList.size() > 0){
            for(IMediaController.OnProgressChangedListener listener : mOnProgressChangedListenerList){
                listener.onProgressChanged(progress);
            }
        }
    }

    @Override
    public void clearAllListener() {
        // The base class's listeners are cleared first, before the five kinds handled here.
        super.clearAllListener();
        mOnPlaybackStateChangedListener = null;
        // The list is emptied but kept. Later adds reuse the same ArrayList, and dispatch sees a
        // size of 0 and skips it.
        if(mOnPlaybackStateChangedListenerList != null){
            mOnPlaybackStateChangedListenerList.clear();
        }
        mOnLoadStateChangedListener = null;
        if(mOnLoadStateChangedListenerList != null){
            mOnLoadStateChangedListenerList.clear();
        }
        mOnCompletionListener = null;
        if(mOnCompletionListenerList != null){
            mOnCompletionListenerList.clear();
        }
        mOnBufferingListener = null;
        if(mOnBufferingListenerList != null){
            mOnBufferingListenerList.clear();
        }
        // After this runs, no listener of any kind managed here will be called until new ones are
        // set or added.
        mOnProgressChangedListener = null;
        if(mOnProgressChangedListenerList != null){
            mOnProgressChangedListenerList.clear();
        }
    }
}
