/*
 * Runs one dictation exercise for the selected track. It plays the track's header and then each
 * text line as a time interval of a single sound file, checks every typed letter against the words
 * of the current line, and grades the run by its error count. Clicks on the action buttons are
 * sent as Msg values to DictationActivityFSM instead of acting directly, while key presses go to
 * KeyboardListener, which asks TextHolder to check each letter. TheTrack is the shared progress
 * state: Line, ErrorsNumber, MarkInProgress and Mark are changed in place by TextHolder, the
 * listener and the grading code. Timed steps are posted to the inherited handler h, and
 * ShowExitgScreen cancels every pending one.
 */
package andrei.brusentcov.dictation;

import andrei.brusentcov.common.SoundManager;
import andrei.brusentcov.common.TryHelper;
import andrei.brusentcov.common.android.ActivityHelper;
import andrei.brusentcov.common.android.LinksHelpers;
import andrei.brusentcov.common.android.PhoneHelper;
import andrei.brusentcov.common.android.ResourcesHelper;
import andrei.brusentcov.common.android.activities.LinkActivity;
import andrei.brusentcov.common.android.activities.LinkActivityData;
import andrei.brusentcov.common.android.activities.MyActivity;
import andrei.brusentcov.common.android.data.analytics.AnalyticsTrackerHolder;
import andrei.brusentcov.common.android.data.analytics.EventCategory;
import andrei.brusentcov.common.android.data.analytics.IAnalyticsTracker;
import andrei.brusentcov.dictation.data.AppData;
import andrei.brusentcov.dictation.data.Env;
import andrei.brusentcov.dictation.data.SoundInterval;
import andrei.brusentcov.dictation.data.TextInfo;
import andrei.brusentcov.dictation.data.Track;
import andrei.brusentcov.dictation.fsm.DictationActivityFSM;
import andrei.brusentcov.dictation.fsm.DictationActivityFSM.Msg;
import andrei.brusentcov.dictation.logic.EnteredTextManager;
import andrei.brusentcov.dictation.logic.EnteredTextManager.WordStatus;
import andrei.brusentcov.dictation.logic.IKeyboadListener;
import andrei.brusentcov.dictation.logic.KeyboardManager;
import andrei.brusentcov.dictation.logic.SimpleKeyboardManager;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Preferences are read through the name and AppData type returned below; storage, h,
 * analyticsTrackerHolder and ShowLoading are inherited members.
 */
public class DictationActivity extends MyActivity<AppData> {

    @Override
    public String GetDataPrefsName() {
        return Env.AppPreferenceName;
    }

    @Override
    public Class<AppData> GetDataType() {
        return AppData.class;
    }

    /**
     * The field is static, so every instance of this activity returns this same tracker holder.
     */
    public static AnalyticsTrackerHolder holder = new AnalyticsTrackerHolder();

    @Override
    public IAnalyticsTracker GetAnalyticsTracker() {
        return holder;
    }

    /**
     * A new FSM is made on every onResume, so its state from before a pause is not kept.
     */
    private DictationActivityFSM fsm;
    /**
     * Recreated in onResume, disposed in onPause, and replaced inside PlayInterval when its player
     * throws IllegalStateException, so code must read this field each time instead of keeping its
     * own reference.
     */
    private SoundManager soundManager;
    /**
     * The selected track from storage; its Line, ErrorsNumber, MarkInProgress and Mark fields hold
     * the progress that the typing and grading code update.
     */
    public Track TheTrack;
    /**
     * Parsed from the track's text file in Init; Header and Content are sound intervals with text,
     * and Vocab maps words to lists of translations.
     */
    public TextInfo TheTextInfo;
    private Animation animHightlight;
    private Animation animError;
    /**
     * Rebuilt by InitDictation on each start or resume, and null until the first one, which
     * KeyPressed checks for.
     */
    private TextHolder textHolder;
    /**
     * Bottom margin of the scroll view as the layout gives it, saved so it can be restored after
     * StartListen shrinks the margin to 3.
     */
    private int scrollViewBottomMargin;
    /**
     * Localized error text shown by Error() just before the activity closes.
     */
    String Error;
    private KeyboardManager keyboardManager;
    private SimpleKeyboardManager simpleKeyboardManager;
    /**
     * Final and shared by both keyboards and by TextHolder.UseHint, so they all feed the same
     * consecutive-error count.
     */
    private final KeyboardListener listener = new KeyboardListener(this);
    private EnteredTextManager enteredTextManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // When the music stream is muted it is raised by two steps, with the raise sound and
        // vibration suppressed, so that the dictation can be heard.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        PhoneHelper.DisallowLanscapeForPhones(this);
        // isTablet picks the layout here and is later passed to EnteredTextManager in Init.
        isTablet = PhoneHelper.isTablet(this);

        if (isTablet)
            setContentView(R.layout.activity_dictation_land);
        else
            setContentView(R.layout.activity_dictation);

        Error = ResourcesHelper.GetStringResource(this, R.string.error);

        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBarMark);
        // Both rating bars get a yellow MULTIPLY tint on their progress drawables.
        Drawable drawable = ratingBar.getProgressDrawable();
        drawable.setColorFilter(0xFFFFE100, PorterDuff.Mode.MULTIPLY);

        ratingBar = (RatingBar) findViewById(R.id.ratingBarFinalMark);
        drawable = ratingBar.getProgressDrawable();
        drawable.setColorFilter(0xFFFFE100, PorterDuff.Mode.MULTIPLY);

        animHightlight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hilight);
        animError = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.error);
    }

    @Override
    protected void onResume() {
        super.onResume();

        andrei.brusentcov.common.android.data.Env.admobProviderHolder.SetCanRate(storage.GetData().CanRate());
        andrei.brusentcov.common.android.data.Env.admobProviderHolder.InsertAd(GetRootView());

        // The FSM and SoundManager are both made fresh because onPause disposes the sound manager;
        // Init must run after this, since it hands the sound file to the new manager.
        fsm = new DictationActivityFSM(this);
        soundManager = new SoundManager();
        Init();
        animHightlight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hilight);
        animError = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.error);
        // The session opens on the exit/start menu, which is shown right after Msg.Ready is
        // processed.
        fsm.ProcessMessage(Msg.Ready);
        ShowExitgScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();

        soundManager.Dispose();
    }

    boolean isTablet;

    /**
     * Rebuilds the helpers and the click wiring from the stored selected track; it runs from
     * onResume and again when the final-mark screen is tapped. A missing track, or a text file
     * that cannot be parsed, ends the activity through Error(); otherwise the sound file is loaded
     * and each action button is tied to a Msg.
     */
    public void Init() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Saved for ShowExitgScreen and InitDictation, which both restore this value.
        scrollViewBottomMargin = params.bottomMargin;

        keyboardManager = new KeyboardManager(findViewById(R.id.keyboard_root), listener);
        simpleKeyboardManager = new SimpleKeyboardManager(findViewById(R.id.simple_keyboard_root), listener);
        enteredTextManager = new EnteredTextManager((LinearLayout) findViewById(R.id.llEnteredText), isTablet);
        enteredTextManager.root.removeAllViews();

        TheTrack = storage.GetData().GetSelectedTrack();

        // The two switch buttons swap which keyboard is enabled; they do not change the text
        // position.
        findViewById(R.id.btnChangeKeyboardSimple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardManager.Enable();
                simpleKeyboardManager.Disable();
            }
        });

        findViewById(R.id.btnChangeKeyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleKeyboardManager.Enable();
                keyboardManager.Disable();
            }
        });

        if (TheTrack == null) {
            Error();
        }
        else {
            final DictationActivity activity = this;
            // Parsing runs through TryHelper with 3 as its argument; a false result means the text
            // could not be read and the activity closes.
            TryHelper tryReadFile = new TryHelper(new Runnable() {
                @Override
                public void run() {

                    TheTextInfo = TextInfo.ParseFromFile(TheTrack, activity);
                }
            });

            if (!tryReadFile.TryExecute(3)) {
                Error();
            } else {

                // The sound file is looked up by its name inside the app directory.
                File soundFile = new File(Env.GetAppDirectory(this), TheTrack.SoundFile);
                soundManager.SetFileResource(soundFile);


                findViewById(R.id.flReplay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fsm.ProcessMessage(Msg.RePlay);
                    }
                });

                findViewById(R.id.flExitButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fsm.ProcessMessage(Msg.Exit);
                    }
                });

                findViewById(R.id.flHowTo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fsm.ProcessMessage(Msg.HowTo);
                    }
                });

                findViewById(R.id.flShow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fsm.ProcessMessage(Msg.Show);
                    }
                });

                findViewById(R.id.rlFinish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fsm.ProcessMessage(Msg.Finish);
                    }
                });

                findViewById(R.id.flListen).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fsm.ProcessMessage(Msg.Listen);
                    }
                });

                findViewById(R.id.flStart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fsm.ProcessMessage(Msg.StartDict);
                    }
                });

                // Resume is offered only when the stored Line is past the first line; a fresh
                // track (0) or a finished one (-1) hides it.
                findViewById(R.id.flResume).setVisibility(TheTrack.Line > 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.flResume).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fsm.ProcessMessage(Msg.ResumeDict);
                    }
                });

                findViewById(R.id.flExitActivity).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fsm.ProcessMessage(Msg.ExitActivity);
                    }
                });

                // Rate appears only when rating is allowed and the track's best mark is 4 or 5.
                findViewById(R.id.flRate).setVisibility((storage.GetData().CanRate() && TheTrack.Mark > 3) ? View.VISIBLE : View.GONE);
                findViewById(R.id.flRate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rate();
                    }
                });

                findViewById(R.id.flBuy).setVisibility(((!Env.IsProVersion)) ? View.VISIBLE : View.GONE);
                findViewById(R.id.flBuy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Buy();
                    }
                });
            }
        }
    }

    public void Buy() {
        analyticsTrackerHolder.TrackEvent(EventCategory.Button, "Buy");
        StartLinkActivity(LinkActivityData.LinkType.Buy);
    }

    public void Rate() {
        analyticsTrackerHolder.TrackEvent(EventCategory.Button, "Rate");
        StartLinkActivity(LinkActivityData.LinkType.Rate);

    }

    /**
     * Shows the loading state, picks store links for this app's id (Rate) or the paid app's id
     * (Buy), and starts LinkActivity from a runnable posted to h, so the start runs after this
     * method returns. Any other link type leaves urls null.
     */
    private void StartLinkActivity(final LinkActivityData.LinkType linkType) {
        ShowLoading();

        String[] urls = null;
        Resources r = getResources();
        switch (linkType) {
            case Rate:
                String appId = r.getString(R.string.appId);
                urls = LinksHelpers.getAppLinks(appId);
                break;
            case Buy:
                String buyAppId = r.getString(R.string.buyAppId);
                urls = LinksHelpers.getAppLinks(buyAppId);
                break;
        }

        final String[] theUrls = urls;
        final DictationActivity activity = this;
        h.post( new Runnable() {
            @Override
            public void run() {
                LinkActivity.StartActivity(activity, linkType, theUrls);
            }
        });
    }

    /**
     * The how-to overlay hides itself when tapped.
     */
    public void ShowHowTo () {
        findViewById(R.id.rlHowTo).setVisibility(View.VISIBLE);
        findViewById(R.id.rlHowTo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns to the start/exit menu: silences playback, cancels every pending runnable on h
     * (header hiding, line playback, listen timers, pause timers), restores the scroll margin and
     * clears the typed text.
     */
    public void ShowExitgScreen () {
        TextView txtTranslation = (TextView) findViewById(R.id.txtTranslation);
        txtTranslation.setText("");
        soundManager.Pause();
        findViewById(R.id.rlStartTyping).setVisibility(View.GONE);
        findViewById(R.id.rlExit).setVisibility(View.VISIBLE);
        h.removeCallbacksAndMessages(null); // remove all scheduled callbacks

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.setMargins(3, 3, 3, scrollViewBottomMargin);
        scrollView.setLayoutParams(params);

        enteredTextManager.root.removeAllViews();
    }

    /**
     * Starts again from the first line with no errors; TextHolder reads Line when InitDictation
     * builds it, so these resets must come first.
     */
    public void StartDictation () {
        TheTrack.Line = 0;
        TheTrack.ErrorsNumber = 0;
        enteredTextManager.root.removeAllViews();
        InitDictation(false);
    }

    /**
     * Shared by start and resume: builds a TextHolder at TheTrack.Line, shows the starting mark,
     * and after a delay shows the typing hint and keyboard and plays the current line. A fresh
     * start plays the header first and waits for its length plus 800 ms, e.g. 2800 ms for a 2000
     * ms header, while a resume waits only 800 ms.
     */
    private void InitDictation (boolean isRestart) {
        textHolder = new TextHolder();
        UpdateRating();

        findViewById(R.id.rlExit).setVisibility(View.GONE);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.setMargins(3, 3, 3, scrollViewBottomMargin);
        scrollView.setLayoutParams(params);

        if (!isRestart)
            PlayHeader();

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.rlStartTyping).setVisibility(View.VISIBLE);
                // The simple keyboard starts with the first letters expected from the current
                // position.
                simpleKeyboardManager.SetCharacters(textHolder.nextChars);
                ShowKeyboardInitial();
                PlayCurrentLine();
                enteredTextManager.AddRow();
            }

        }, isRestart ? 800 : TheTextInfo.Header.GetLength() + 800);
    }

    /**
     * The lines before the current one are added at once, so they appear ahead of the new row that
     * InitDictation adds 800 ms later.
     */
    public void ResumeDictation () {
        InitDictation(true);
        SetEnteredText(TheTextInfo.GetTextBeforeCurent());
    }

    /**
     * Tablets start on the full keyboard and phones on the simple one, and the enabled keyboard
     * flashes with the highlight animation.
     */
    private void ShowKeyboardInitial() {
        if (PhoneHelper.isTablet(this)) {
            keyboardManager.Enable();
            keyboardManager.root.startAnimation(animHightlight);
            simpleKeyboardManager.Disable();
        }
        else {
            keyboardManager.Disable();
            simpleKeyboardManager.Enable();
            simpleKeyboardManager.root.startAnimation(animHightlight);
        }
    }

    /**
     * Plays the whole text with no typing: both keyboards are off, the bottom margin shrinks to 3,
     * the header plays, and after the header's length the content plays as one interval while each
     * line's text is added on a timer.
     */
    public void StartListen () {
        enteredTextManager.root.removeAllViews();
        findViewById(R.id.rlExit).setVisibility(View.GONE);
        keyboardManager.Disable();
        simpleKeyboardManager.Disable();

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.setMargins(3,3,3,3);
        scrollView.setLayoutParams(params);

        PlayHeader();

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offsets count from when this runnable runs: with lines of 1200 and 900 ms the
                // texts appear at 500 and 1700 ms, and Msg.Exit is sent at 500 + 1200 + 900 + 300
                // = 2900 ms.
                final int spentTime = 500;
                int totalTime = spentTime;
                enteredTextManager.AddLine("");
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // One interval runs from the first line's start to the last line's end, so
                        // Content needs at least one line.
                        PlayInterval(TheTextInfo.Content[0].Start, TheTextInfo.Content[TheTextInfo.Content.length - 1].End);
                    }

                }, spentTime);

                for (final SoundInterval interval : TheTextInfo.Content) {
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enteredTextManager.AddLine(interval.Text);
                        }
                    }, totalTime);
                    // Each line's text is shown when its audio is due, because offsets accumulate
                    // each interval's length.
                    totalTime += interval.GetLength();
                }

                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fsm.ProcessMessage(Msg.Exit);
                        ShowKeyboardInitial();
                    }

                }, totalTime + 300);
            }
        }, TheTextInfo.Header.GetLength());
    }

    /**
     * Plays the part of the sound file from start to end; end - start also serves as a millisecond
     * delay, so both values are in ms. A request is dropped with no feedback when a bound lies
     * outside the duration, when start is not before end, or when something is already playing;
     * e.g. start 3000 with end 2000 does nothing.
     */
    public void PlayInterval (final int start, final int end) {
        int duration = soundManager.GetDuration();
        if (start < 0 || end <= 0 || start >= duration || end > duration || start >= end || soundManager.IsPlaying()) {
            return;
        }
        // Playback resumes only after the seek has finished, and a pause is then set for end -
        // start ms later by uptime, e.g. 2700 ms for 1500 to 4200, after which the replay button
        // flashes.
        final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                soundManager.Resume();
                h.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        soundManager.Pause();
                        findViewById(R.id.flReplay).startAnimation(animHightlight);
                    }

                }, SystemClock.uptimeMillis() + end - start);
            }
        };

        soundManager.mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        try {
            // The seek target is at least 1, so a start of 0 seeks to 1.
            soundManager.mediaPlayer.seekTo(start > 1 ? start : 1);

        }
        catch (IllegalStateException e) {
            // the player is unusable: recreate it and seek once it is prepared
            File soundFile = new File(Env.GetAppDirectory(this), TheTrack.SoundFile);
            soundManager.Dispose();
            soundManager = new SoundManager();
            final int seekTo = start > 1 ? start : 1;
            // The prepared listener is set before SetFileResource, so the seek is issued once the
            // new player is ready; it reuses the same seek listener, so the pause timer still
            // applies.
            soundManager.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    soundManager.mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                    soundManager.mediaPlayer.seekTo(seekTo);
                }
            });

            soundManager.SetFileResource(soundFile);

        }

    }

    /**
     * Line must index Content, as it does from the start or a resume until the last line is
     * finished.
     */
    public void PlayCurrentLine () {

        SoundInterval interval = TheTextInfo.Content[TheTrack.Line];
        PlayInterval(interval.Start, interval.End);
    }

    /**
     * The track name stays visible for the header's length while the header interval plays.
     */
    private void PlayHeader () {
        findViewById(R.id.flCompositionName).setVisibility(View.VISIBLE);
        TextView txtCompositionName = (TextView) findViewById(R.id.txtCompositionName);
        txtCompositionName.setText(TheTrack.Name);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.flCompositionName).setVisibility(View.GONE);
            }

        }, TheTextInfo.Header.GetLength());
        SoundInterval header = TheTextInfo.Header;
        PlayInterval(header.Start, header.End);
    }

    /**
     * An empty line is added right away; the given lines are posted to the row container and added
     * later on the UI thread, in order.
     */
    private void SetEnteredText (final String[] lines) {

        enteredTextManager.AddLine("");
        enteredTextManager.root.post(new Runnable() {
            @Override
            public void run() {
                for (String line : lines)
                    enteredTextManager.AddLine(line);
            }
        });

    }

    /**
     * Fills the vocabulary overlay with the word and its translations; tapping anywhere on the
     * overlay hides it.
     */
    public void ShowVocabularyScreen(String word, String[] words) {
        findViewById(R.id.rlVocabulary).setVisibility(View.VISIBLE);
        TextView txtWocabWord = (TextView) findViewById(R.id.txtVocabWord);
        txtWocabWord.setText(word);

        String[] wordsWithNumeration = new String[words.length];

        for (int i = 0; i < words.length; i++) {
            wordsWithNumeration[i] = (i + 1) + words[i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1,
                words);
        ListView lv = (ListView) findViewById(R.id.lvVocabulary);
        lv.setAdapter(adapter);

        findViewById(R.id.rlVocabulary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideVocabularyScreen();
            }
        });
    }

    public void HideVocabularyScreen() {
        findViewById(R.id.rlVocabulary).setVisibility(View.GONE);
    }

    private void Error () {
        Toast.makeText(getApplicationContext(), Error, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The best mark is saved only when this run beats it, so a weaker rerun never lowers Mark.
     */
    private void CompleteDictation() {

        if (TheTrack.MarkInProgress > TheTrack.Mark) {
            TheTrack.Mark = TheTrack.MarkInProgress;
            storage.SaveData();
        }

        TextView txtRannkText = (TextView) findViewById(R.id.txtRankText);
        txtRannkText.setText(Integer.toString(TheTrack.MarkInProgress));

        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBarFinalMark);
        // The star count and the rating both equal the mark, so the final bar shows exactly that
        // many filled stars.
        ratingBar.setNumStars(TheTrack.MarkInProgress);
        ratingBar.setRating(TheTrack.MarkInProgress);

        TextView txtMarkSign = (TextView) findViewById(R.id.txtMarkSign);
        String markText = "";
        // A mark outside 1 to 5 leaves the caption empty; UpdateRating only gives 1 to 5.
        switch (TheTrack.MarkInProgress) {
            case 1:
                markText = "Very bad!";
                break;
            case 2:
                markText = "Bad!";
                break;
            case 3:
                markText = "Not good!";
                break;
            case 4:
                markText = "Good!";
                break;
            case 5:
                markText = "Very good!";
                break;
        }
        txtMarkSign.setText(markText);

        RelativeLayout rlFinish = (RelativeLayout) findViewById(R.id.rlFinish);
        rlFinish.setVisibility(View.VISIBLE);
        // Replaces the listener Init set: tapping resets Line to 0 so Resume is hidden, runs Init
        // to rebuild the screen, then sends Msg.Finish.
        rlFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TheTrack.Line = 0;
                v.setVisibility(View.GONE);
                Init();
                fsm.ProcessMessage(Msg.Finish);
            }
        });

    }

    /**
     * The error overlay stays up for one run of the error animation and hides when it ends; each
     * call sets a new listener.
     */
    private void ShowError () {
        final RelativeLayout rlError = (RelativeLayout) findViewById(R.id.rlError);
        rlError.setVisibility(View.VISIBLE);
        animError.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                rlError.setVisibility(View.GONE);
            }
        });
        rlError.startAnimation(animError);
    }

    /**
     * Maps the error percentage to a mark: below 5 gives 5, below 12 gives 4, below 25 gives 3,
     * below 55 gives 2, and anything else 1. For example 3 errors over 60 words is exactly 5
     * percent, which is not below 5, so the mark is 4.
     */
    public void UpdateRating () {
        double errorsPercent = textHolder.GetErrorsPercent();

        if (errorsPercent < 5d) {
            TheTrack.MarkInProgress = 5;
        }
        else if (errorsPercent < 12d) {
            TheTrack.MarkInProgress = 4;
        }
        else if (errorsPercent < 25d) {
            TheTrack.MarkInProgress = 3;
        }
        else if (errorsPercent < 55d) {
            TheTrack.MarkInProgress = 2;
        }
        else {
            TheTrack.MarkInProgress = 1;
        }

        RatingBar ratingBarMark = (RatingBar) findViewById(R.id.ratingBarMark);
        ratingBarMark.setProgress(TheTrack.MarkInProgress);
    }

    /**
     * Tracks the typing position: the words of the current line, their masks of word characters
     * only, the current word and letter, and positionInText into allText, the whole text's letters
     * without spaces or punctuation. Each correct letter moves all of them forward; finishing a
     * line's last word advances TheTrack.Line and loads the next line, and finishing the last line
     * sets isComplete.
     */
    private class TextHolder {

        /**
         * Counts as two errors and finishes the current word: the positions jump to its last
         * letter, and that letter goes through the listener so the normal check ends the word.
         * E.g. mask house at position 1 moves positionInText by 3 and positionInWord to 4, and the
         * fed e then adds one more and completes the word.
         */
        public void UseHint() {
            if (textHolder.IsComplete()) {
                CompleteDictation();
            }
            else {
                TheTrack.ErrorsNumber += 2;
                positionInText += (wordsMasks[currentWord].length() - positionInWord - 1);
                charsPassed = 0;
                nextChars = getNextChars();
                positionInWord = wordsMasks[currentWord].length() - 1;
                char charToInsert = wordsMasks[currentWord].charAt(wordsMasks[currentWord].length() - 1);
                charToInsert = Character.toLowerCase(charToInsert);
                listener.KeyPressed(charToInsert);

            }
        }

        /**
         * Result of one letter check: whether it was wrong, whether it finished the word, and the
         * part of the original word to display.
         */
        public class WordInfo {
            public boolean HasError;
            public boolean IsWordComplete;
            public String CurrentWord;
        }

        boolean isComplete;
        boolean isLineComplete;
        /**
         * Correct letters since nextChars was last rebuilt; it is rebuilt every charsUpdate, 6,
         * letters.
         */
        int charsPassed;
        final int charsUpdate = 6;
        /**
         * Index into allText of the next expected letter.
         */
        int positionInText;
        /**
         * Up to 11 distinct upcoming letters, offered by the simple keyboard.
         */
        char[] nextChars;
        final char[] allText;
        String[] words;
        String[] wordsMasks;
        String line;
        int currentWord;
        int positionInWord;
        /**
         * Whitespace count plus one per line, fixed when the holder is built; the divisor of the
         * error percentage.
         */
        int wordsCountTotal;
        /**
         * Stops a word with several wrong keys from counting more than one error.
         */
        boolean currentWordHasError;

        private int curLine () {
            return TheTrack.Line;
        }

        /**
         * Flags the line as done for KeyPressed; after the last line Line becomes -1 and the
         * holder is complete, otherwise the next line's words are loaded.
         */
        private void incLine() {
            isLineComplete = true;
            TheTrack.Line++;
            if (TheTrack.Line == TheTextInfo.Content.length) {
                TheTrack.Line = -1;
                isComplete = true;
            }
            else initLine();
        }

        @SuppressLint("DefaultLocale")
        public TextHolder() {
            StringBuilder sb = new StringBuilder();
            for (SoundInterval interval : TheTextInfo.Content) {
                sb.append(interval.Text);
            }
            String text = sb.toString();

            String textWithoutSpaces = text.replaceAll("\\s", "");

            wordsCountTotal = text.length() - textWithoutSpaces.length() + TheTextInfo.Content.length;
            // Java's \W treats every non-ASCII character as a non-word character, so only ASCII
            // letters, digits and underscore stay in allText and in the masks.
            allText = textWithoutSpaces.replaceAll("\\W", "").toLowerCase().toCharArray();
            initLine();
            int curline = curLine();
            for (int i = 0; i < curline; i++) {
                positionInText += TheTextInfo.Content[i].Text.replaceAll("\\W", "").length();
            }
            nextChars = getNextChars();
        }

        /**
         * Percent of TheTrack.ErrorsNumber over the fixed word total.
         */
        public double GetErrorsPercent() {
            return TheTrack.ErrorsNumber * 100 / wordsCountTotal;
        }

        /**
         * Compares one typed letter with the lower-cased expected letter of the current word's
         * mask and returns what to show. It throws IllegalStateException once the text is
         * complete, so callers check IsComplete first.
         */
        public WordInfo CheckCharacker(char ch) {
            if (isLineComplete) {
                isLineComplete = false;
            }

            if (isComplete) {
                throw new IllegalStateException();
            }

            WordInfo toRet = new WordInfo();
            toRet.HasError = true;

            String word = words[currentWord];
            String wordMask = wordsMasks[currentWord];
            char curChar = wordMask.charAt(positionInWord);
            curChar = Character.toLowerCase(curChar);
            toRet.HasError = (ch != curChar);
            // The mask prefix up to and including the current letter becomes a regex with \W*
            // after each letter, so it matches that prefix in the original word together with
            // punctuation inside or after it: mask dont at position 2 gives d\W*o\W*n\W*, which
            // matches don' in don't,. Mask letters are word characters, so none needs escaping.
            char[] maskParte = wordMask.substring(0, positionInWord + 1).toCharArray();
            StringBuilder sbWordNew = new StringBuilder();
            for (char c : maskParte) {
                sbWordNew.append(c);
                sbWordNew.append("\\W*"); // added to word mask puctuation marks and other separators of regexp
            }
            String regexp = sbWordNew.toString();
            Pattern p = Pattern.compile(regexp);
            Matcher m = p.matcher(word);
            // find succeeds because the mask's letters occur in the word in the same order.
            m.find();
            toRet.CurrentWord = m.group();

            try {
                // On a wrong key the shown word is cut back to end at the last correct letter:
                // don' at position 2 becomes do. On the first letter charAt(-1) throws after the
                // first cut, and the catch leaves an empty word.
                if (toRet.HasError && toRet.CurrentWord.length() > 0) {
                    do {
                        toRet.CurrentWord = toRet.CurrentWord.substring(0, toRet.CurrentWord.length() - 1);
                    } while (!toRet.CurrentWord.endsWith("" + wordMask.charAt(positionInWord - 1)) && toRet.CurrentWord.length() > 0);
                }
            }
            catch (Throwable ignored) {
                // failures while trimming the shown word are ignored
            }

            if (!toRet.HasError) {

                charsPassed++;
                positionInText++;
                positionInWord++;

                // Every sixth correct letter refreshes the letters the simple keyboard offers.
                if (charsPassed == charsUpdate) {
                    charsPassed = 0;
                    nextChars = getNextChars();
                }

                // The word is finished once every mask letter has been matched; punctuation is
                // never typed.
                if (positionInWord == wordsMasks[currentWord].length()) {
                    positionInWord = 0;
                    currentWord++;
                    currentWordHasError = false;
                    toRet.IsWordComplete = true;

                }

                // After the last word, incLine moves to the next line (or ends the text), and the
                // word index starts again at zero.
                if (currentWord == words.length) {
                    incLine();
                    currentWord = 0;

                }
            }

            // A word adds to ErrorsNumber only on its first wrong key.
            if (toRet.HasError && !currentWordHasError) {
                currentWordHasError = true;
                TheTrack.ErrorsNumber++;
            }

            return toRet;
        }

        public boolean IsComplete() {
            return isComplete;
        }

        public boolean IsLineComplete() { return isLineComplete; }

        /**
         * Collects distinct letters from positionInText onward in the order they first appear and
         * stops at 11; e.g. from helloworld it gives h e l o w r d. Near the end of the text fewer
         * letters come back.
         */
        private char[] getNextChars()
        {
            ArrayList<Character> characters = new ArrayList<Character>();
            int i = positionInText;
            while (i < allText.length) {
                if (!characters.contains(allText[i]))
                    characters.add(allText[i]);

                if (characters.size() >= 11) break;
                i++;
            }
            char[] chars = new char[characters.size()];
            for (i = 0; i < characters.size(); i++) {
                chars[i] = characters.get(i);
            }

            return  chars;
        }

        private void initLine() {
            // Uses TheTrack.Line, so that value must index Content here.
            line = TheTextInfo.Content[curLine()].Text;
            // Words split at whitespace before a token with a letter, so a lone dash stays with
            // the word before it and leading punctuation is dropped; masks drop non-word
            // characters, so no word has an empty mask.
            words = line.replaceFirst("^\\W+", "").split("\\s+(?=\\S*\\w)");
            wordsMasks = new String[words.length];
            for (int i = 0; i < words.length; i++) {
                wordsMasks[i] = words[i].replaceAll("\\W", "");
            }

            currentWord = 0;
            positionInWord = 0;

        }
    }

    /**
     * Receives every key from both keyboards and from UseHint; it runs the letter check, updates
     * the display and error feedback, looks up vocabulary, regrades, and moves on to the next
     * line.
     */
    private class KeyboardListener implements IKeyboadListener{
        /**
         * Consecutive wrong keys; any correct key resets it, so it is not a per-word count.
         */
        int errorsInWord;
        final DictationActivity dictationActivity;


        public KeyboardListener(DictationActivity dictationActivity) {
            this.dictationActivity = dictationActivity;

        }

        @SuppressLint("DefaultLocale")
        @Override
        public void KeyPressed(char ch) {

            // After three wrong keys in a row the next key is not checked: the count resets and
            // Msg.Show is sent instead.
            if(errorsInWord > 2) {
                errorsInWord = 0;
                fsm.ProcessMessage(Msg.Show);
                return;
            }

            findViewById(R.id.rlStartTyping).setVisibility(View.GONE);

            // Keys pressed before any dictation has started find no holder and are ignored.
            if (textHolder == null) return;

            if (textHolder.IsComplete()) {
                CompleteDictation();
                return;
            }

            // The simple keyboard gets the letters from nextChars as they stand before this key is
            // checked.
            simpleKeyboardManager.SetCharacters(textHolder.nextChars);

            TextHolder.WordInfo wordInfo = textHolder.CheckCharacker(ch);
            WordStatus wordStatus = WordStatus.InProgress;
            if (wordInfo.HasError) {
                errorsInWord++;
            } else {
                errorsInWord = 0;
            }

            if (wordInfo.HasError) {//error
                wordStatus = WordStatus.Error;
                findViewById(R.id.flShow).startAnimation(animHightlight);
                ShowError();

            }
            else if (wordInfo.IsWordComplete) {
                wordStatus = WordStatus.Complete;
                // Normalizes the finished word for the vocabulary: lower case, 's removed, any
                // other apostrophe up to the next whitespace replaced by a space, and digits and .
                // : , ! and double quotes removed; e.g. Dog's, becomes dog.
                final String word = wordInfo.CurrentWord.toLowerCase().replaceAll("('|’)s", "").replaceAll("('|’).*?\\s", " ").replaceAll("[\\d\\.:,!\"]", "");
                if (TheTextInfo.Vocab.containsKey(word)) {

                    TextView txtTranslation = (TextView) findViewById(R.id.txtTranslation);
                    StringBuilder sb = new StringBuilder();
                    sb.append(word);
                    sb.append(" - ");
                    // Translations are listed as word - a; b; with a trailing separator.
                    for (String translation : TheTextInfo.Vocab.get(word)) {
                        sb.append(translation).append("; ");
                    }
                    txtTranslation.setText(sb.toString());

                    // Tapping the translation line opens the full vocabulary overlay for this
                    // word.
                    txtTranslation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ShowVocabularyScreen(word, TheTextInfo.Vocab.get(word).toArray(new String[0]));
                        }
                    });
                }
            }

            // The word is shown before the completion check, so the final letter still appears.
            enteredTextManager.SetWord(wordInfo.CurrentWord, wordStatus, dictationActivity);
            if (textHolder.IsComplete()) {
                UpdateRating();
                CompleteDictation();
                return;
            }

            // The next line starts playing 300 ms later, with a new row for its typing.
            if (textHolder.IsLineComplete()) {
                h.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlayCurrentLine();
                                            enteredTextManager.AddRow();
                                        }
                                    }, 300L);

            }
            UpdateRating();
        }

    }

    /**
     * Needs a started dictation, since textHolder is null until InitDictation runs.
     */
    public void UseHint() {
        textHolder.UseHint();
    }

    /**
     * Audio keys go to ActivityHelper; any other key falls back to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return ActivityHelper.ProcessAudioKeys(keyCode, event, this) ? true: super.onKeyDown(keyCode, event);
    }

}
