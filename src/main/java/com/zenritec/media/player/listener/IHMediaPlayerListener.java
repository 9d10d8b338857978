/*
 * Collects the player's callbacks into one object that can be registered with a player, then
 * passes each event on to many observers. Each event kind has a single slot, replaced by its set
 * method, and a list that is created on the first add and edited by add and remove. When an event
 * arrives, the slot listener is called first and then each list entry in the order it was added.
 * For error and info events, the result is true when any listener returned true. clearAllListener
 * empties every slot and list at once. Nothing here is synchronized, so registration and dispatch
 * are expected to run on the same thread.
 */
package com.zenritec.media.player.listener;

import com.zenritec.media.player.IMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as every callback type, so one instance can be handed to each of a player's set
 * methods and it forwards every event.
 */
public class IHMediaPlayerListener implements
            IMediaPlayerListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnInfoListener {

    /**
     * Holds at most one listener, which the set method replaces; null means no slot listener is
     * called.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = null;
    /**
     * Stays null until the first successful add, so every reader checks it for null before use;
     * the other six lists follow the same rule.
     */
    private List<IMediaPlayer.OnPreparedListener> mOnPreparedListenerList = null;

    private IMediaPlayer.OnErrorListener mOnErrorListener = null;
    private List<IMediaPlayer.OnErrorListener> mOnErrorListenerList = null;

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private List<IMediaPlayer.OnCompletionListener> mOnCompletionListenerList = null;

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = null;
    private List<IMediaPlayer.OnSeekCompleteListener> mOnSeekCompleteListenerList = null;

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = null;
    private List<IMediaPlayer.OnVideoSizeChangedListener> mOnVideoSizeChangedListenerList = null;

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = null;
    private List<IMediaPlayer.OnBufferingUpdateListener> mOnBufferingUpdateListenerList = null;

    private IMediaPlayer.OnInfoListener mOnInfoListener = null;
    private List<IMediaPlayer.OnInfoListener> mOnInfoListenerList = null;

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        // Only the single slot changes; listeners already in the list keep receiving events, and
        // passing null just empties the slot.
        this.mOnPreparedListener = onPreparedListener;
    }

    @Override
    public boolean addOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        // A null argument is refused here, so add never puts a null into the list.
        if (onPreparedListener == null) {
            return false;
        }

        // The list is created on first use, so an instance that never has listeners added never
        // allocates one.
        if (mOnPreparedListenerList == null) {
            mOnPreparedListenerList = new ArrayList<>();
        }
        // Duplicates are not checked: adding the same listener twice makes it run twice per event.
        // ArrayList.add always returns true, so true means stored.
        return mOnPreparedListenerList.add(onPreparedListener);
    }

    @Override
    public boolean removeOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        // Returns false both when the argument is null and when nothing has been added yet.
        if (mOnPreparedListenerList == null || onPreparedListener == null) {
            return false;
        }
        // ArrayList.remove drops only the first equal entry, so a listener added twice needs two
        // removes before it stops being called.
        return mOnPreparedListenerList.remove(onPreparedListener);
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        // Replacing this slot also replaces whose return value starts the combined result of
        // onError.
        this.mOnErrorListener = onErrorListener;
    }

    @Override
    public boolean addOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        if (onErrorListener == null) {
            return false;
        }
        if (mOnErrorListenerList == null) {
            mOnErrorListenerList = new ArrayList<>();
        }
        // Each error listener added here can set the combined onError result to true.
        return mOnErrorListenerList.add(onErrorListener);
    }

    @Override
    public boolean removeOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        if (onErrorListener == null || mOnErrorListenerList == null) {
            return false;
        }
        return mOnErrorListenerList.remove(onErrorListener);
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        // Like the other set methods, this touches only the slot and not the added seek listeners.
        this.mOnSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public boolean addOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        if (onSeekCompleteListener == null) {
            return false;
        }
        if (mOnSeekCompleteListenerList == null) {
            mOnSeekCompleteListenerList = new ArrayList<>();
        }
        // Seek listeners run in the order they were added, after the slot listener.
        return mOnSeekCompleteListenerList.add(onSeekCompleteListener);
    }

    @Override
    public boolean removeOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        if (onSeekCompleteListener == null || mOnSeekCompleteListenerList == null) {
            return false;
        }
        return mOnSeekCompleteListenerList.remove(onSeekCompleteListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        // Setting null stops only the slot listener from getting size changes.
        this.mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    @Override
    public boolean addOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (onVideoSizeChangedListener == null) {
            return false;
        }
        if (mOnVideoSizeChangedListenerList == null) {
            mOnVideoSizeChangedListenerList = new ArrayList<>();
        }
        // Duplicates are allowed here too, so a listener added twice gets each size change twice.
        return mOnVideoSizeChangedListenerList.add(onVideoSizeChangedListener);
    }

    @Override
    public boolean removeOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (onVideoSizeChangedListener == null || mOnVideoSizeChangedListenerList == null) {
            return false;
        }
        return mOnVideoSizeChangedListenerList.remove(onVideoSizeChangedListener);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        // The completion slot is independent of its list; clearing one leaves the other.
        this.mOnCompletionListener = onCompletionListener;
    }

    @Override
    public boolean addOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        if (onCompletionListener == null) {
            return false;
        }
        if (mOnCompletionListenerList == null) {
            mOnCompletionListenerList = new ArrayList<>();
        }
        return mOnCompletionListenerList.add(onCompletionListener);
    }

    @Override
    public boolean removeOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        if (onCompletionListener == null || mOnCompletionListenerList == null) {
            return false;
        }
        return mOnCompletionListenerList.remove(onCompletionListener);
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        // The slot listener's onInfo result becomes the starting value of the combined result.
        this.mOnInfoListener = onInfoListener;
    }

    @Override
    public boolean addOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        if (onInfoListener == null) {
            return false;
        }
        if (mOnInfoListenerList == null) {
            mOnInfoListenerList = new ArrayList<>();
        }
        return mOnInfoListenerList.add(onInfoListener);
    }

    @Override
    public boolean removeOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        if (onInfoListener == null || mOnInfoListenerList == null) {
            return false;
        }
        return mOnInfoListenerList.remove(onInfoListener);
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        // Only the single buffering slot is replaced; the list stays as it is.
        this.mOnBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public boolean addOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        if (onBufferingUpdateListener == null) {
            return false;
        }
        if (mOnBufferingUpdateListenerList == null) {
            mOnBufferingUpdateListenerList = new ArrayList<>();
        }
        return mOnBufferingUpdateListenerList.add(onBufferingUpdateListener);
    }

    @Override
    public boolean removeOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        if (onBufferingUpdateListener == null || mOnBufferingUpdateListenerList == null) {
            return false;
        }
        // False when nothing matched, so callers can tell whether the listener was registered.
        return mOnBufferingUpdateListenerList.remove(onBufferingUpdateListener);
    }

    // 清空所有Listener
    @Override
    public void clearAllListener() {
        // The lists are cleared rather than set back to null, so later adds reuse the same
        // ArrayList objects.
        mOnPreparedListener = null;
        if (mOnPreparedListenerList != null) {
            mOnPreparedListenerList.clear();
        }
        mOnErrorListener = null;
        if (mOnErrorListenerList != null) {
            mOnErrorListenerList.clear();
        }
        mOnCompletionListener = null;
        if (mOnCompletionListenerList != null) {
            mOnCompletionListenerList.clear();
        }
        mOnSeekCompleteListener = null;
        if (mOnSeekCompleteListenerList != null) {
            mOnSeekCompleteListenerList.clear();
        }
        mOnVideoSizeChangedListener = null;
        if (mOnVideoSizeChangedListenerList != null) {
            mOnVideoSizeChangedListenerList.clear();
        }
        mOnBufferingUpdateListener = null;
        if (mOnBufferingUpdateListenerList != null) {
            mOnBufferingUpdateListenerList.clear();
        }
        mOnInfoListener = null;
        if (mOnInfoListenerList != null) {
            mOnInfoListenerList.clear();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // The slot listener always runs before any listener that was added.
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(iMediaPlayer);
        }
        // The size check only skips an empty loop. The list must not be changed from inside a
        // callback, because the for-each iterator would throw ConcurrentModificationException.
        if (mOnPreparedListenerList != null && mOnPreparedListenerList.size() > 0) {
            for (IMediaPlayer.OnPreparedListener l : mOnPreparedListenerList) {
                // The add methods never store null, so this check only guards entries that got
                // into the list some other way.
                if (l != null) {
                    l.onPrepared(iMediaPlayer);
                }
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // The result starts false, so with no listeners at all onError returns false.
        boolean ret = false;
        if (mOnErrorListener != null) {
            // The slot listener's answer becomes the starting result; a later list entry can raise
            // it to true but never lower it to false.
            ret = mOnErrorListener.onError(iMediaPlayer, what, extra);
        }
        if (mOnErrorListenerList != null && mOnErrorListenerList.size() > 0) {
            for (IMediaPlayer.OnErrorListener l : mOnErrorListenerList) {
                if (l != null) {
                    // Every listener is still called after one returns true. For example, slot
                    // false and list answers true then false give true, and both list entries have
                    // run.
                    if (l.onError(iMediaPlayer, what, extra)) {
                        ret = true;
                    }
                }
            }
        }
        // True when at least one of the slot listener and the list entries returned true.
        return ret;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        // Seek completion goes first to the slot listener, then to each added listener.
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(iMediaPlayer);
        }
        if (mOnSeekCompleteListenerList != null && mOnSeekCompleteListenerList.size() > 0) {
            for (IMediaPlayer.OnSeekCompleteListener l : mOnSeekCompleteListenerList) {
                if (l != null) {
                    l.onSeekComplete(iMediaPlayer);
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height) {
        if (mOnVideoSizeChangedListener != null) {
            // Width and height are passed to every listener exactly as the player gave them.
            mOnVideoSizeChangedListener.onVideoSizeChanged(iMediaPlayer, width, height);
        }
        if (mOnVideoSizeChangedListenerList != null && mOnVideoSizeChangedListenerList.size() > 0) {
            for (IMediaPlayer.OnVideoSizeChangedListener l : mOnVideoSizeChangedListenerList) {
                if (l != null) {
                    l.onVideoSizeChanged(iMediaPlayer, width, height);
                }
            }
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Works the same way as onError: it starts false and becomes true if any listener returns
        // true.
        boolean ret = false;
        if (mOnInfoListener != null) {
            ret = mOnInfoListener.onInfo(iMediaPlayer, what, extra);
        }
        if (mOnInfoListenerList != null && mOnInfoListenerList.size() > 0) {
            for (IMediaPlayer.OnInfoListener l : mOnInfoListenerList) {
                if (l != null) {
                    // There is no early exit here: all info listeners see the event even after one
                    // has returned true.
                    if (l.onInfo(iMediaPlayer, what, extra)) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // The completion event goes to the slot listener first, then to the list in the order
        // listeners were added.
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(iMediaPlayer);
        }
        if (mOnCompletionListenerList != null && mOnCompletionListenerList.size() > 0) {
            for (IMediaPlayer.OnCompletionListener l : mOnCompletionListenerList) {
                if (l != null) {
                    l.onCompletion(iMediaPlayer);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // The percent value is not checked or changed before it is forwarded.
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(iMediaPlayer, percent);
        }
        if (mOnBufferingUpdateListenerList != null && mOnBufferingUpdateListenerList.size() > 0) {
            // Every added buffering listener gets the same player and percent as the slot
            // listener.
            for (IMediaPlayer.OnBufferingUpdateListener l : mOnBufferingUpdateListenerList) {
                if (l != null) {
                    l.onBufferingUpdate(iMediaPlayer, percent);
                }
            }
        }
    }
}
