/*
 * Plays a video from a URI through a MediaPlayer that draws into a TextureView filling this
 * FrameLayout. openVideo does nothing until both a URI from playVideo and the texture's Surface
 * exist, and the arrival of the texture does not open anything by itself, so onTexturePrepared on
 * the callback is the sign that playVideo can take effect. Two states are kept: mCurrentState is
 * what the player has reached, and mTargetState is what the caller asked for, so a start() issued
 * while preparing is carried out in onPrepared. Player events update these states and are passed
 * on to the callback, and a destroyed texture releases both the Surface and the player.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.galbeto.party.utils.TCommUtil;

import java.util.Map;

public class TextureVideoView extends FrameLayout
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
         TextureView.SurfaceTextureListener {

    private static final float RATE_SLOP = 0.01f;

    private Uri mVideoUri;
    private Map<String, String> mHeaders;

    /**
     * Stays 0 until onVideoSizeChanged reports a size, and isPortrait treats 0 as portrait.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private TextureView mTextureView;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Made once from the texture in onSurfaceTextureAvailable and released when the texture is
     * destroyed; openVideo needs it to be non-null.
     */
    private Surface mSurface;

    /**
     * Last percentage from onBufferingUpdate, set back to 0 each time a new player is opened.
     */
    private int mCurrentBufferPercentage;

    /**
     * Kept on the view rather than the player, so a mute set before a player exists is applied by
     * the next start().
     */
    private boolean mIsVolumeOpen = true;

    private MediaPlayerEventCallback mMediaPlayerCallback;

    /**
     * Besides the forwarded player events, onTexturePrepared is called once for each new Surface
     * the view creates.
     */
    public interface MediaPlayerEventCallback extends MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

        void onTexturePrepared();
    }

    /**
     * The int codes are only exposed through getState; the view itself compares the enum
     * constants.
     */
    enum STATE {
        ERROR(-1),
        IDLE(0),
        PREPARING(1),
        PREPARED(2),
        PLAYING(3),
        PAUSED(4),
        PLAYBACK_COMPLETED(5);

        private int state;

        STATE(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * mCurrentState follows what the player has actually reached; mTargetState records the
     * caller's request and survives while the player is still preparing.
     */
    private STATE mCurrentState = STATE.IDLE;
    private STATE mTargetState = STATE.IDLE;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mTextureView, layoutParams);

        mCurrentState = STATE.IDLE;
        mTargetState = STATE.IDLE;
    }

    public void playVideo(String videoUrl) {
        playVideo(Uri.parse(videoUrl));
    }

    public void playVideo(Uri videoUri) {
        playVideo(videoUri, null);
    }

    public void playVideo(Uri videoUri, Map<String, String> headers) {
        mVideoUri = videoUri;
        mHeaders = headers;
        openVideo();

        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mVideoUri == null || mSurface == null) {
            return;
        }

        // Passing false drops any old player and sets mCurrentState to IDLE, but keeps
        // mTargetState, so a PLAYING request made earlier still starts the new player in
        // onPrepared.
        release(false);

        mMediaPlayer = new MediaPlayer();
        Context context = getContext();

        try {
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mCurrentBufferPercentage = 0;

            mMediaPlayer.setDataSource(context, mVideoUri);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; until onPrepared runs, the state is PREPARING and
            // isInPlaybackState is false, so start(), pause() and the getters only record targets
            // or return defaults.
            mMediaPlayer.prepareAsync();

            mCurrentState = STATE.PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentState = STATE.ERROR;
            mTargetState = STATE.ERROR;
            if (mMediaPlayerCallback != null) {
                mMediaPlayerCallback.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        // Acts only in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED; in any other state only
        // the target below is set. The volume is applied first, so a muted view starts silent.
        if (isInPlaybackState()) {
            updateMediaPlayerVolumeState(false);
            mMediaPlayer.start();
            mCurrentState = STATE.PLAYING;
        }

        mTargetState = STATE.PLAYING;
    }

    public void startFromAssignProgress(int progress) {
        if (isInPlaybackState()) {
            updateMediaPlayerVolumeState(false);
            // progress goes straight to seekTo, so it is in the player's milliseconds.
            mMediaPlayer.seekTo(progress);
            mMediaPlayer.start();
            mCurrentState = STATE.PLAYING;
        }

        mTargetState = STATE.PLAYING;
    }

    public int getCurrentProgress() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void pause() {
        if (isInPlaybackState()) {
            // A prepared but never-started player is left as it is, but the PAUSED target still
            // stops onPrepared from starting it later.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE.PAUSED;
            }
        }

        mTargetState = STATE.PAUSED;
    }

    public int getDuration() {
        // -1 means the length is not known yet, unlike the position getters, which return 0.
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void openVolume(boolean isFocus4SystemStream) {
        mIsVolumeOpen = true;
        // With no player yet, the update returns early and the flag alone carries the choice to
        // the next start().
        updateMediaPlayerVolumeState(isFocus4SystemStream);
    }

    public void closeVolume() {
        mIsVolumeOpen = false;
        updateMediaPlayerVolumeState(false);
    }

    /**
     * This changes this player's own volume, not the device-wide music stream. Closing sets it to
     * 0, and opening sets it back to full.
     */
    public void updateMediaPlayerVolumeState(boolean isFocus) {
        if (mMediaPlayer == null || getContext() == null) {
            return;
        }

        if (mIsVolumeOpen) {
            mMediaPlayer.setVolume(1f, 1f);
        } else {
            mMediaPlayer.setVolume(0f, 0f);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    public void stopPlayback(){
        if (mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // The states go back to IDLE, so the getters return their defaults until playVideo
            // opens a new player.
            mMediaPlayer = null;
            // The Surface stays with its texture, so playVideo can open the video again.
            mCurrentState = STATE.IDLE;
            mTargetState = STATE.IDLE;
            getAudioManager().abandonAudioFocus(null);
        }
    }

    private AudioManager getAudioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Called in the shown code only from openVideo, with false, so a pending target survives the
     * swap of players.
     */
    private void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE.IDLE;
            if (cleartargetstate) {
                mTargetState = STATE.IDLE;
            }
            getAudioManager().abandonAudioFocus(null);
        }
    }

    private void releaseSurfaceTexture() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    private boolean isInPlaybackState() {
        // True only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED.
        return mMediaPlayer != null && mCurrentState != STATE.ERROR &&
                mCurrentState != STATE.IDLE && mCurrentState != STATE.PREPARING;
    }

    public void configureVideoViewBounds(int width, int height, int videoWidth, int videoHeight) {
        // adjust surface size to keep video ratio
        LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
        // The texture is scaled to cover the whole view and is centered, so the overflow is
        // cropped. A 1080x1920 view with a 1280x720 video gives viewRatio 0.5625 and videoRatio
        // 1.78, so height stays 1920 and width becomes 1.78 × 1920 = 3413.
        float viewRatio = width / (float) height;
        float videoRatio = videoWidth / (float) videoHeight;

        if (videoRatio < viewRatio) {
            params.width = width;
            params.height = (int) (width / videoRatio);
        } else {
            params.height = height;
            params.width = (int) (videoRatio * height);
        }
        mTextureView.setLayoutParams(params);
    }

    private boolean isPortrait() {
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return true;
        }

        // A 720x1280 video gives a ratio of 0.5625, which is below 1, so it counts as portrait
        // whatever screenRate returns.
        float videoRatio = mVideoWidth / (float) mVideoHeight;
        return videoRatio < TCommUtil.screenRate() || videoRatio < 1;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state is set before the callback runs, so the callback's own start() is not ignored.
        mCurrentState = STATE.PREPARED;
        if (mMediaPlayerCallback != null) {
            mMediaPlayerCallback.onPrepared(mp);
        }

        if (mTargetState == STATE.PLAYING) {
            start();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Only stored; nothing is laid out again here, and configureVideoViewBounds must be called
        // by the user of this view.
        mVideoWidth = width;
        mVideoHeight = height;

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mCurrentBufferPercentage = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // PLAYBACK_COMPLETED still counts as a playback state, so start() can be called again
        // afterwards.
        mCurrentState = STATE.PLAYBACK_COMPLETED;
        mTargetState = STATE.PLAYBACK_COMPLETED;
        if (mMediaPlayerCallback != null) {
            mMediaPlayerCallback.onCompletion(mp);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Without a callback this reports the info as not handled.
        return mMediaPlayerCallback != null ? mMediaPlayerCallback.onInfo(mp, what, extra) : false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Both states go to ERROR, so later start() and pause() calls only set targets. The result
        // comes from the callback, or is false without one.
        mCurrentState = STATE.ERROR;
        mTargetState = STATE.ERROR;
        boolean handled = false;

        if (mMediaPlayerCallback != null) {
            handled = mMediaPlayerCallback.onError(mp, what, extra);
        } else if (getWindowToken() != null && what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            // no error dialog is shown
        }

        return handled;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A texture that becomes available again while a Surface already exists is ignored, so
        // onTexturePrepared fires once for each Surface.
        if (mSurface == null) {
            mSurface = new Surface(surface);
            if (mMediaPlayerCallback != null) {
                mMediaPlayerCallback.onTexturePrepared();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player cannot draw without the Surface, so it is torn down as well. Returning true
        // lets the TextureView release the SurfaceTexture itself.
        releaseSurfaceTexture();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void showErrorDialog(Context context, @StringRes int errorRes) {
    }

    public void setMediaPlayerCallback(MediaPlayerEventCallback callback) {
        mMediaPlayerCallback = callback;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener){
        // Replaces the view as info listener on the current player only, so the callback's onInfo
        // stops getting events. A null listener or a missing player is ignored, and the next
        // player opened by openVideo gets the view again.
        if(onInfoListener != null && mMediaPlayer != null) mMediaPlayer.setOnInfoListener(onInfoListener);
    }

    @Nullable
    public Bitmap getBitmap() {
        // Captures the current frame at the TextureView's own size.
        return mTextureView != null ? mTextureView.getBitmap() : null;
    }

    /**
     * 获取适配尺寸的位图
     */
    @Nullable
    public Bitmap getConfiguredBitmap() {
        if (mTextureView != null) {
            // Each side is cut to a fifth, so a 1080x1920 texture gives a 216x384 bitmap.
            return isPortrait() ?
                    getBitmap(mTextureView.getWidth() / 5, mTextureView.getHeight() / 5) :
                    getBitmap(mTextureView.getWidth() / 5, mTextureView.getHeight() / 5);
        }

        return null;
    }

    @Nullable
    public Bitmap getBitmap(int width, int height) {
        // The current frame is scaled to the given size instead of the view's size.
        return mTextureView != null ? mTextureView.getBitmap(width, height) : null;
    }
}
