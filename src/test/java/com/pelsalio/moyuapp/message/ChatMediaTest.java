/*
 * Robolectric tests for chat media: recording, previewing and sending a voice note, sending a
 * picture through the upload service, the picture limit for a host peer, and the picture viewer's
 * window. Each test opens a chat with a `Peer` from `MessageTestBase`. It then checks what that
 * peer receives from the relay and how the rows in the chat's list change.
 */
package com.pelsalio.moyuapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.ImagePickerActivity;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.ui.message.ChatActivity;
import com.pelsalio.moyuapp.ui.message.ChatService;
import com.pelsalio.moyuapp.view.LineWaveVoiceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import moyubackend.Backend;
import moyubackend.ImRelay;

/** Voice notes and pictures in the chat, with the picture limit. */
public class ChatMediaTest extends MessageTestBase {

    /**
     * Takes the last laid-out child, which is the last visible row and not necessarily the last
     * adapter item. It returns that row's right-side (own) message view.
     */
    private static View lastBubble(ChatActivity chat) {
        View row = rows(chat).getChildAt(rows(chat).getChildCount() - 1);
        return row.findViewById(R.id.rightMessage);
    }

    @Test
    public void recordListenAndSendAVoiceNote() {
        // Granting both permissions up front keeps recording from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source then reports a 1500 ms duration, so playback has something to run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        Peer peer = new Peer("听众");
        ChatActivity chat = openChat(peer);

        chat.findViewById(R.id.btn_voice).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_voice_panel).getVisibility());
        View button = chat.findViewById(R.id.cbv);
        // The first tap starts recording and the second stops it after more than 1.3 seconds,
        // which the sent note reports as a duration of 1.
        button.performClick();
        long until = System.currentTimeMillis() + 1300;
        waitFor("a second of recording", () -> System.currentTimeMillis() > until);
        button.performClick();
        waitFor("recorded", () -> chat.findViewById(R.id.iv_sub).getVisibility() == View.VISIBLE);
        assertEquals("点击试听", ((TextView) chat.findViewById(R.id.tv_test)).getText().toString());

        // A third tap, once recording is done, plays the preview.
        button.performClick();
        assertTrue(((LineWaveVoiceView) chat.findViewById(R.id.lvv)).isPlaying());
        AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
        int mode = audio.getMode();
        // An accuracy change must leave the audio mode as it was. Only the distance reading may
        // switch the route.
        chat.onAccuracyChanged(null, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals("the route follows distance, not accuracy", mode, audio.getMode());

        // Sending delivers an `RC:HQVCMsg` whose content is a JSON string, so it is parsed a
        // second time before its fields are read.
        chat.findViewById(R.id.iv_sub).performClick();
        JsonObject voice = new Gson().fromJson(peer.receive("RC:HQVCMsg").get("content").getAsString(), JsonObject.class);
        assertEquals(1, voice.get("duration").getAsInt());
        assertTrue(voice.get("remoteUrl").getAsString().startsWith("https://"));
        waitFor("voice bubble", () -> rows(chat).getChildCount() == 1
                && "1s".equals(((TextView) lastBubble(chat).findViewById(R.id.tv_time)).getText().toString()));

        lastBubble(chat).performClick();
        assertTrue(((LineWaveVoiceView) lastBubble(chat).findViewById(R.id.lvv)).isPlaying());
    }

    @Test
    public void pickedPictureIsUploadedAndReplacesItsPlaceholder() {
        Peer peer = new Peer("看图");
        ChatActivity chat = openChat(peer);

        chat.findViewById(R.id.btn_image).performClick();
        // The picture button starts the picker for a result. The test answers it with one picked
        // file path and the `is_ori` flag set.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(new File(backend.mediaDir(), "avatar_1001.png").getPath());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", picked).putExtra("is_ori", true));

        waitFor("placeholder row", () -> rows(chat).getChildCount() == 1);
        assertEquals(View.VISIBLE, rows(chat).getChildAt(0).findViewById(R.id.sending).getVisibility());
        // Robolectric records started services without running them. The test therefore builds
        // `ChatService` from the recorded intent and delivers the start command by hand.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(ChatService.class, upload).create().startCommand(0, 1);

        JsonObject image = new Gson().fromJson(peer.receive("JT:USER_IMAGE").get("content").getAsString(), JsonObject.class);
        String url = image.getAsJsonObject("ext_info").get("image").getAsString();
        assertTrue(url.contains("/media/im_"));
        // The row count stays at 1 once the upload finishes, which shows the placeholder row was
        // replaced and not followed by a second row.
        waitFor("the sent picture in place", () -> rows(chat).getChildCount() == 1
                && rows(chat).getChildAt(0).findViewById(R.id.sending).getVisibility() == View.GONE);
    }

    @Test
    public void aHostsPictureLimitOffersRecharge() {
        Peer host = new Peer("13700000004", null);
        ChatActivity chat = openChat(host);

        // For this host peer the picture button shows the first-recharge hint instead of opening
        // the picker. Its OK button opens the top-up screen.
        chat.findViewById(R.id.btn_image).performClick();

        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint);
        assertEquals("首次充值后才能发送图片哦~", hint.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(TopUpMoneyActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPictureOlderThanTheGalleryOpensAlone() {
        Peer peer = new Peer("相册");
        ChatActivity chat = openChat(peer);
        // the gallery holds the conversation's newest 100 pictures
        for (int i = 0; i <= 100; i++) {
            // The loop runs for i from 0 to 100 inclusive and delivers 101 pictures. The `?i`
            // suffix makes each URL distinct.
            ImRelay.deliver(backend.store(), peer.im(), myIm(), "PRIVATE", "JT:USER_IMAGE", "{\"ext_info\":{\"image\":\""
                    + Backend.mediaUrl("avatar_1001.png") + "?" + i + "\",\"thumbnail\":\"\",\"width\":100,\"height\":100}}");
        }
        waitFor("the pictures", () -> rows(chat).getAdapter().getItemCount() == 101);
        rows(chat).scrollToPosition(0);
        // After the scroll the oldest row is bound asynchronously, so the test waits for its view
        // holder.
        waitFor("the oldest", () -> rows(chat).findViewHolderForAdapterPosition(0) != null);

        rows(chat).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.leftMessage).performClick();
        waitFor("the viewer", () -> ShadowDialog.getLatestDialog() != null);
        ViewPager viewer = (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The oldest of 101 pictures lies outside the newest 100, so the viewer opens with just
        // that one page.
        assertEquals(1, viewer.getAdapter().getCount());
    }
}
