/*
 * Chat input bar that combines a text field, an emoji pager and a voice record-and-review panel,
 * and switches between them through updateView. updateView tracks the current InputMode and
 * changes panel visibility, the window's soft-input mode and the soft keyboard. Voice input is a
 * loop of callbacks: CircleButtonView status events start, pause and save recording through the
 * shared recorder. The recorder reports back through this object, which sets allTime and
 * mVoicePath. The player singleton replays the file, and the send button hands it to chatView.
 * Most handlers call chatView without a null check, so setChatView must run before the user can
 * interact.
 */
package com.pelsalio.moyuapp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.message.ChatView;
import com.pelsalio.moyuapp.ui.message.EmojiFragment;
import com.pelsalio.moyuapp.utils.PUtil;
import com.pelsalio.moyuapp.utils.SharedsOtherInfo;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.utils.mediaRecorderUtil.MediaPlayerUtils;
import com.pelsalio.moyuapp.utils.mediaRecorderUtil.MediaRecorderUtilsAmr;
import com.pelsalio.moyuapp.utils.mediaRecorderUtil.StateAudioObjUtils;
import com.vanniktech.emoji.EmojiEditText;

import java.io.File;

/**
 * Acts as its own text watcher, as the click listener for the emoticon, keyboard, send and voice
 * buttons, and as the receiver of recorder and player callbacks. Those callbacks marshal UI work
 * through cbv.post.
 */
public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener, MediaRecorderUtilsAmr.OnMediaRecorderDisposeInterfa, MediaPlayerUtils.OnMediaPlayerUtilsInterfa {

    private ImageView btnSend;
    private ImageView btnVoice;
    private ViewPager vp_emoji;
    private ImageButton btnEmotion;
    private ImageButton btnKeyboard2;
    private EmojiEditText editText;
    private ImageView btn_image;

    private ChatView chatView;

    /**
     * Set once initEmojiViewPage has run, so the emoji pager adapter is created at most once per
     * view.
     */
    private boolean isInitEmojiViewPage;
    /**
     * True when the trimmed text is non-empty; setSendBtn reads it to choose the send icon.
     */
    private boolean isSendVisible;
    private LinearLayout ll_voice_panel;
    private LinearLayout textPanel;
    private LinearLayout emoticonPanel;

    private CircleButtonView cbv;
    private TextView tv_time_bottom;
    private ImageView iv_del_big;
    private ImageView iv_sub;
    private TextView tv_test;
    private LineWaveVoiceView lvv;
    private KeyboardLayout keyboard_layout;

    public enum InputMode {
        TEXT,
        VOICE,
        EMOTICON,
        NONE,
    }

    /**
     * Relative directory appended by getPath to either the external storage root or the app cache
     * directory.
     */
    private static final String FILEVOICE = "moyu/voice";

    /**
     * Current mode; updateView compares a requested mode against it so that repeating a request
     * toggles the panel closed or back to text.
     */
    private InputMode inputMode = InputMode.NONE;

    /**
     * Only the XML inflation constructor exists, so this view is meant to be declared in a layout;
     * the child views exist only after inflate, which is why initView runs second.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        initView();
    }

    /**
     * Builds a directory path without a trailing slash. With external storage mounted it gives
     * "<external root>/moyu/voice"; otherwise it gives "<cacheDir>/moyu/voice".
     */
    private String getPath(Context con, String fileVoice) {
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + "/" + fileVoice;
        } else {
            path = con.getCacheDir() + "/" + fileVoice;
        }
        return path;
    }

    private void initView() {
        keyboard_layout=findViewById(R.id.keyboard_layout);
        textPanel = findViewById(R.id.text_panel);
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnVoice = findViewById(R.id.btn_voice);
        btnVoice.setOnClickListener(this);

        btnEmotion = findViewById(R.id.btnEmoticon);
        btnEmotion.setOnClickListener(this);
        vp_emoji = findViewById(R.id.vp_emoji);

        btnKeyboard2 = findViewById(R.id.btn_keyboard2);
        btnKeyboard2.setOnClickListener(this);
        btn_image = findViewById(R.id.btn_image);

        cbv = findViewById(R.id.cbv);

        tv_time_bottom = findViewById(R.id.tv_time_bottom);
        iv_del_big = findViewById(R.id.iv_del_big);
        iv_sub = findViewById(R.id.iv_sub);
        tv_test = findViewById(R.id.tv_test);
        lvv = findViewById(R.id.lvv);
        // Discards the take: it stops the waveform, hides the review controls, resets the prompt
        // and timer, returns the button to idle and empties the player. mVoicePath and allTime
        // keep their old values until the next recording overwrites them.
        iv_del_big.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击x键
//                文本变成"点击录音"
                lvv.stopPlay();
                lvv.setVisibility(View.GONE);
                iv_del_big.setVisibility(View.GONE);
                iv_sub.setVisibility(View.GONE);
                tv_test.setText("点击录音");
                tv_time_bottom.setText("0s");
                cbv.setCurState(CircleButtonView.STATE_IDLE);
                MediaPlayerUtils.getMediaPlayerUtils().empty();
            }
        });

        // FILENAME is declared further down, but instance field initializers run before the
        // constructor body, so it is already assigned here. The recorder gets the directory from
        // getPath and this object as its listener.
        mMediaRecorderUtils = StateAudioObjUtils.getRecorderUtilsAmr(getContext()).init(getPath(getContext(), FILEVOICE), FILENAME).setOnMediaRecorderDisposeInterfa(this);

        // Applies the same reset as the delete button and then passes the last saved path and the
        // last recorded second count to chatView; the null check makes sending a no-op when no
        // chatView is set.
        iv_sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击发送
//                        文本变成"点击录音"

                lvv.stopPlay();
                lvv.setVisibility(View.GONE);
                iv_del_big.setVisibility(View.GONE);
                iv_sub.setVisibility(View.GONE);
                tv_test.setText("点击录音");
                tv_time_bottom.setText("0s");
                cbv.setCurState(CircleButtonView.STATE_IDLE);
                MediaPlayerUtils.getMediaPlayerUtils().empty();
                if(chatView!=null){
                    chatView.sendVoice(mVoicePath,allTime);
                }
            }
        });
        // Registers this object for player completion and time ticks; those drive onMediaPlayerOk
        // and the countdown in onMediaPlayerTime.
        MediaPlayerUtils.getMediaPlayerUtils().setOnMediaPlayerUtilsInterfa(this);

        // Maps button states to actions: onStart begins recording, onStop pauses and saves it, and
        // onStartPlay and onStopPlay replay the saved file. onProgress and onFinish do nothing
        // here.
        cbv.setOnStatusChangeListener(new CircleButtonView.OnButtonStatusChangeListener() {
            @Override
            public void onStart() {
                //                正在录音start in
                tv_time_bottom.setVisibility(View.VISIBLE);
                tv_time_bottom.setText("0s");
                tv_test.setVisibility(View.INVISIBLE);
                mMediaRecorderUtils.startRecord();
            }

            @Override
            public void onStop() {
                // pauseRecord's result decides the outcome. On true, the review controls appear
                // and the take is saved; mVoicePath is set only later, by onMediaRecorderOK. On
                // false, the button returns to idle so the user can record again.
                if (mMediaRecorderUtils.pauseRecord()) {
//                        提示录音成功
                    lvv.setVisibility(View.VISIBLE);
                    iv_del_big.setVisibility(View.VISIBLE);
                    iv_sub.setVisibility(View.VISIBLE);
                    tv_test.setVisibility(View.VISIBLE);
                    tv_test.setText("点击试听");
                    tv_time_bottom.setVisibility(View.INVISIBLE);
                    mMediaRecorderUtils.saveRecord();
                } else {
//                        提示录音失败
                    cbv.setCurState(CircleButtonView.STATE_IDLE);
                    tv_time_bottom.setVisibility(View.INVISIBLE);
                    tv_test.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartPlay() {
//                        播放 start
                MediaPlayerUtils.getMediaPlayerUtils().play(getContext(), mVoicePath);
                tv_time_bottom.setVisibility(View.VISIBLE);
                tv_test.setVisibility(View.INVISIBLE);
                tv_time_bottom.setText("0s");
                lvv.startPlay();
            }

            @Override
            public void onStopPlay() {

//                        停止在线播放
                Log.e("info", "onStopPlay  onStopPlay");
                MediaPlayerUtils.getMediaPlayerUtils().stop();
                lvv.stopPlay();
            }

            @Override
            public void onProgress(int time) {
//                        播放进度
            }

            @Override
            public void onFinish() {
//                        播放完成
            }
        });
        editText = findViewById(R.id.input);
        // The emoji glyph size is given in dp and converted to pixels.
        editText.setEmojiSize(PUtil.dip2px(20));
        editText.addTextChangedListener(this);
        // Gaining focus or being tapped both switch to TEXT mode, so the emoji and voice panels
        // collapse when the user returns to typing.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateView(InputMode.TEXT);
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateView(InputMode.TEXT);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send action or a hardware Enter key. event is checked for null
                // because editor actions can arrive without a KeyEvent. Returning true consumes
                // the action so no newline or default handling follows.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
                    chatView.sendText();
                    return true;
                }
                return false;
            }
        });
        // Seeds the flag from the initial text, but the icon only changes once onTextChanged calls
        // setSendBtn.
        isSendVisible = editText.getText().length() != 0;

        emoticonPanel = findViewById(R.id.emoticonPanel);
        ll_voice_panel = findViewById(R.id.ll_voice_panel);
        // Both bottom panels are sized to the stored keyboard height, so showing a panel in place
        // of the keyboard keeps the input bar at the same height.
        ViewGroup.LayoutParams params = emoticonPanel.getLayoutParams();
        params.height = SharedsOtherInfo.getInstance().getKeyboardHeight();
        emoticonPanel.setLayoutParams(params);
        ViewGroup.LayoutParams params2 = ll_voice_panel.getLayoutParams();
        params2.height = SharedsOtherInfo.getInstance().getKeyboardHeight();
        ll_voice_panel.setLayoutParams(params2);
        //处理软键盘
        keyboard_layout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean show, int keyboardHeight) {
                if(show){
                    chatView.keyboardShow();
                }
                if (show && keyboardHeight != 0 &&keyboardHeight!=SharedsOtherInfo.getInstance().getKeyboardHeight()) {
                    //更新底部内容的高度和键盘高度一致
                    SharedsOtherInfo.getInstance().setKeyboardHeight(keyboardHeight);
                    ViewGroup.LayoutParams params = emoticonPanel.getLayoutParams();
                    params.height = SharedsOtherInfo.getInstance().getKeyboardHeight();
                    emoticonPanel.setLayoutParams(params);
                    ViewGroup.LayoutParams params2 = ll_voice_panel.getLayoutParams();
                    params2.height = SharedsOtherInfo.getInstance().getKeyboardHeight();
                    ll_voice_panel.setLayoutParams(params2);
                }
                //键盘弹出后让输入框重新获取焦点
                if (show) {
                    // Focus is requested 250 ms after the keyboard appears so the text field owns
                    // input again. The null check guards a run after the field is gone.
                    keyboard_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (editText != null)
                                editText.requestFocus();
                        }
                    }, 250);
                }
            }
        });

        // Image sending is delegated entirely to chatView.sendImage.
        btn_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chatView.sendImage();
            }
        });
    }

    private MediaRecorderUtilsAmr mMediaRecorderUtils;
    private static final int DISTANCE_Y_CANCEL = 50;

    /**
     * Returns true when the point lies outside the view's width, or more than 50 px above or below
     * it. Example: with a height of 120, y = -60 gives true and y = 160 gives false, because 160
     * is not greater than 170.
     */
    private boolean wantToCancel(int x, int y) {
        // 超过按钮的宽度
        if (x < 0 || x > getWidth()) {
            return true;
        }
        // 超过按钮的高度
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }


    /**
     * Applies a mode change. In most branches ADJUST_NOTHING is set before the keyboard is hidden,
     * so the window does not resize while a panel takes its place. ADJUST_RESIZE is restored when
     * text input returns.
     */
    private void updateView(InputMode mode) {
        switch (mode) {
            case TEXT:
                // inputMode becomes TEXT immediately, but the panel changes and the switch back to
                // ADJUST_RESIZE land 250 ms later. A mode check made within that window sees TEXT
                // while the old panel is still visible.
                keyboard_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textPanel.setVisibility(View.VISIBLE);
                        ll_voice_panel.setVisibility(GONE);
                        btnVoice.setImageResource(R.mipmap.chat_voice);
                        emoticonPanel.setVisibility(GONE);
                        btnKeyboard2.setVisibility(GONE);
                        btnVoice.setVisibility(VISIBLE);
                        btnEmotion.setVisibility(VISIBLE);
                        ((Activity) keyboard_layout.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }, 250);

                inputMode = InputMode.TEXT;
                break;
            case NONE:
                // With the keyboard up it is hidden under ADJUST_NOTHING; otherwise only
                // ADJUST_RESIZE is restored. Either way all panels close and the three buttons
                // show.
                if (keyboard_layout.isKeyboardActive()) {
                    ((Activity) keyboard_layout.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                } else {
                    ((Activity) keyboard_layout.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                ll_voice_panel.setVisibility(GONE);
                btnVoice.setImageResource(R.mipmap.chat_voice);
                emoticonPanel.setVisibility(GONE);
                btnKeyboard2.setVisibility(GONE);
                textPanel.setVisibility(VISIBLE);
                btnEmotion.setVisibility(VISIBLE);
                btnVoice.setVisibility(VISIBLE);
                inputMode = InputMode.NONE;
                break;
            case EMOTICON:
                // There are three cases. If the keyboard is up, it is hidden and the panel opens,
                // with pager setup deferred 100 ms. If EMOTICON is already active, the panel
                // closes and the mode becomes NONE. Otherwise the panel opens at once, the pager
                // is set up synchronously and chatView is notified.
                if (keyboard_layout.isKeyboardActive()) {
                    ((Activity) keyboard_layout.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                    ll_voice_panel.setVisibility(GONE);
                    btnVoice.setImageResource(R.mipmap.chat_voice);
                    btnEmotion.setVisibility(GONE);
                    btnKeyboard2.setVisibility(VISIBLE);
                    emoticonPanel.setVisibility(VISIBLE);
                    emoticonPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isInitEmojiViewPage) {
                                setVpEmojiView();
                            }
                        }
                    }, 100);

                    inputMode = InputMode.EMOTICON;
                } else if (mode == inputMode) {
                    //表情面板已展开，再次点击则收起
                    ((Activity) keyboard_layout.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    ll_voice_panel.setVisibility(GONE);
                    btnVoice.setImageResource(R.mipmap.chat_voice);
                    emoticonPanel.setVisibility(GONE);
                    btnKeyboard2.setVisibility(GONE);
                    inputMode = InputMode.NONE;
                } else {
                    ((Activity) keyboard_layout.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    ll_voice_panel.setVisibility(GONE);
                    btnVoice.setImageResource(R.mipmap.chat_voice);
                    btnEmotion.setVisibility(GONE);
                    btnKeyboard2.setVisibility(VISIBLE);
                    emoticonPanel.setVisibility(VISIBLE);
                    if (!isInitEmojiViewPage) {
                        setVpEmojiView();
                    }
                    chatView.keyboardShow();
                    inputMode = InputMode.EMOTICON;
                }
                break;
            case VOICE:
                // There are three cases. If the keyboard is up, it is hidden and the voice panel
                // opens. If VOICE is already active, the keyboard is requested and text mode is
                // restored after 250 ms. Otherwise the voice panel opens and chatView is notified.
                // Example: with the keyboard hidden, a first tap gives VOICE and a second tap
                // gives TEXT.
                if (keyboard_layout.isKeyboardActive()) {
                    ((Activity) keyboard_layout.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                    ll_voice_panel.setVisibility(VISIBLE);
                    btnVoice.setImageResource(R.mipmap.chat_voice_pass);
                    inputMode = InputMode.VOICE;
                } else if (mode == inputMode) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    keyboard_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textPanel.setVisibility(VISIBLE);
                            ll_voice_panel.setVisibility(GONE);
                            btnVoice.setImageResource(R.mipmap.chat_voice);
                            emoticonPanel.setVisibility(GONE);
                            btnKeyboard2.setVisibility(GONE);
                            btnVoice.setVisibility(VISIBLE);
                            btnEmotion.setVisibility(VISIBLE);
                            ((Activity) keyboard_layout.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                    }, 250);
                    inputMode = InputMode.TEXT;
                } else {//键盘关闭 布局没有展开 点了录音
                    ((Activity) keyboard_layout.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    emoticonPanel.setVisibility(GONE);
                    btnKeyboard2.setVisibility(GONE);
                    btnVoice.setVisibility(VISIBLE);
                    btnEmotion.setVisibility(VISIBLE);
                    ll_voice_panel.setVisibility(VISIBLE);
                    btnVoice.setImageResource(R.mipmap.chat_voice_pass);
                    textPanel.setVisibility(VISIBLE);
                    inputMode = InputMode.VOICE;

                    chatView.keyboardShow();
                }
                break;
            default:
                break;
        }
    }

    private int xhCount = 0;

    /**
     * Stores the screen-level handler used for sending text, images and voice and for keyboardShow
     * notifications.
     */
    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    private void setVpEmojiView() {
        initEmojiViewPage();
    }

    /**
     * The flag is set before the adapter is built, so the 100 ms delayed call in updateView cannot
     * run setup a second time.
     */
    private void initEmojiViewPage() {
        isInitEmojiViewPage = true;
        final FragmentActivity activity = (FragmentActivity) getContext();
        // A single page holding a fresh EmojiFragment bound to this edit text. It uses the
        // activity's fragment manager, so the context must be a FragmentActivity.
        vp_emoji.setAdapter(new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Each call to getItem creates a new fragment wired to this edit text, so emoji
                // taps are inserted into the same field the user types in.
                EmojiFragment emojiFragment = new EmojiFragment();
                emojiFragment.setEditText(editText);
                return emojiFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        vp_emoji.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text counts as empty: "  " trims to length 0, so the grey send icon
        // stays.
        isSendVisible = s != null && s.toString().trim().length() > 0;
        setSendBtn();
    }

    /**
     * Only the icon changes; btn_send stays clickable either way, and chatView.sendText decides
     * what happens with empty text.
     */
    private void setSendBtn() {
        if (isSendVisible) {
            btnSend.setImageResource(R.mipmap.send_comment_pass);
        } else {
            btnSend.setImageResource(R.mipmap.send_comment);
        }
    }



    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        // Assumes the view sits in an Activity context; the cast fails otherwise.
        Activity activity = (Activity) getContext();
        switch (view.getId()) {
            case R.id.btnEmoticon:
                updateView(InputMode.EMOTICON);
                break;
            case R.id.btn_keyboard2:
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                updateView(InputMode.TEXT);
                break;
            case R.id.btn_send:
                chatView.sendText();
                break;
            case R.id.btn_voice:
                // Audio is checked first, and && short-circuits, so storage is only asked for once
                // audio is granted. While a request is pending the panel does not open; a later
                // tap opens it after both permissions are granted.
                if (activity != null && requestAudio(activity)&&requestStorage(activity)) {
                    updateView(InputMode.VOICE);
                }
                break;
        }

    }

    /**
     * Exposes the live Editable, so changes made through it show up in the field and trigger
     * onTextChanged.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Public entry point for other screens; the same toggle rules as the buttons apply.
     */
    public void setInputMode(InputMode inputMode) {
        updateView(inputMode);
    }

    /**
     * A single request code is shared by the camera, audio and storage requests, so a result
     * handler cannot tell them apart by code.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /**
     * 请求照相机权限
     */
    public boolean requestCamera(Activity activity) {
        // Below Android M, permissions are granted at install time, so the check is skipped and
        // true is returned. From M on, a missing grant starts a request and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //没有访问照相机的权限，申请权限。
            activity.requestPermissions(new String[]{
                            Manifest.permission.CAMERA},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same pattern as requestCamera for RECORD_AUDIO; the voice button needs this and storage both
     * to return true.
     */
    public boolean requestAudio(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //没有录音的权限，申请权限。
            activity.requestPermissions(new String[]{
                            Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same pattern for WRITE_EXTERNAL_STORAGE, which matters because getPath prefers external
     * storage.
     */
    public boolean requestStorage(Activity activity) {
        if (afterM() && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_CODE_ASK_PERMISSIONS);
            //申请权限
            return false;
        } else {
            return true;
        }
    }
    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Base file name passed to the recorder together with the directory from getPath.
     */
    private final String FILENAME = "moyuvoice";

    /**
     * Set by onMediaRecorderOK; playback and sending both read it.
     */
    private String mVoicePath;

    /**
     * Latest elapsed-second value from onMediaRecorderTime; it serves as the recording length for
     * sending and for the playback countdown.
     */
    private int allTime;

    @Override
    public void onMediaPlayerOk() {
        // Player callbacks are posted through cbv so that views are only touched on the UI thread.
        // On completion the button goes back to READY so it can replay.
        cbv.post(new Runnable() {
            @Override
            public void run() {
//                    播发完成
                lvv.stopPlay();
                cbv.setCurState(CircleButtonView.STATE_READY);
            }
        });
    }

    @Override
    public void onMediaPlayerTime(final int time) {

        cbv.post(new Runnable() {
            @Override
            public void run() {
                // Shows the remaining seconds. Example: allTime 8 and time 3 display "5s".
                tv_time_bottom.setText((allTime - time) + "s");
            }
        });

    }

    @Override
    public void onMediaPlayerError() {
//        播放失败
    }

    @Override
    public void onMediaRecorderError() {
//录音失败
    }

    @Override
    public void onMediaRecorderTime(final int time) {
        // allTime is written on the calling thread right away; only the label update is posted.
        allTime = time;
//录音中的显示时间
        if (cbv != null) {
            cbv.post(new Runnable() {
                @Override
                public void run() {
                    if (tv_time_bottom != null) {
                        tv_time_bottom.setText(time + "s");//录音进行中的进度向外提供
                    }
                }
            });

        }
    }

    /**
     * The progress value is passed straight to cbv.doInvalidate to redraw the button's progress.
     */
    @Override
    public void onMediaRecorder100Time(final int progress) {
//        录音进度，用于重绘按钮
        cbv.post(new Runnable() {
            @Override
            public void run() {
                cbv.doInvalidate(progress);
            }
        });

    }

    /**
     * At the length limit, the same review state as a normal stop is applied: it pauses and saves,
     * then shows a toast about the maximum length. The waveform view is made visible later, in
     * onMediaRecorderOK.
     */
    @Override
    public void onMediaRecorderLengthTime(boolean isLimit) {//录音超时
//        此处强制结束录音
        cbv.post(new Runnable() {
            @Override
            public void run() {

                iv_del_big.setVisibility(View.VISIBLE);
                iv_sub.setVisibility(View.VISIBLE);
                tv_test.setVisibility(View.VISIBLE);
                tv_test.setText("点击试听");
                tv_time_bottom.setVisibility(View.INVISIBLE);
                mMediaRecorderUtils.pauseRecord();
                mMediaRecorderUtils.saveRecord();
                ToastUtil.showToast("最长只能录制120秒哦~");
            }
        });

    }

    /**
     * Releases the shared recorder; the null check covers a recorder that was never obtained.
     */
    public void release() {
        if (null != mMediaRecorderUtils) {
            mMediaRecorderUtils.release();
        }
    }

    /**
     * The path is stored synchronously, before the posted UI update. Setting the button to READY
     * makes its next press start playback of this file.
     */
    @Override
    public void onMediaRecorderOK(File file) {
//录音成功 提供录音文件地址
        mVoicePath = file.getPath();
        cbv.post(new Runnable() {
            @Override
            public void run() {
                cbv.setCurState(CircleButtonView.STATE_READY);
                lvv.setVisibility(View.VISIBLE);

            }
        });

    }
}
