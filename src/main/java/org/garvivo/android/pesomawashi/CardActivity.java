/*
 * Shows one collectible card, chosen by the card_id extra. Its artwork follows the card's type,
 * and its names are shown in Japanese or English by locale. setupViews fills everything it can
 * from static tables, then posts a worker job that loads the held copies and sets the stock count.
 * onClick waits for that list before the tweet and card-tap actions do anything. The tweet shares
 * the card name, an image link and the count, and a tap on the card lists the date of each copy.
 * Leaving by button or by back key clears the BGM flag first.
 */
package org.garvivo.android.pesomawashi;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class CardActivity extends PesoBaseActivity implements View.OnClickListener {

    /**
     * Index into CARD_TYPE and the parallel Config tables; 0 when the intent has no card_id.
     */
    private int mCardId;
    /**
     * Held copies of this card, one ContentValues with a unixtime entry per copy; null until the
     * worker job has run.
     */
    private List<ContentValues> mList;

    // ****** カードタイプ定義 開始 ******
    private final static int CARD_TYPE_ALL = 0;
    /**
     * CARD_TYPE below gives one type per card id, 60 ids in all. ALL is at 0-10, 27 and 53; SPRING
     * at 11-22; SUMMER at 23-26 and 28-31; FALL at 32-40; WINTER at 41-52 and 54-55; RARE at
     * 56-59.
     */
    private final static int CARD_TYPE_SPRING = 1;
    private final static int CARD_TYPE_SUMMER = 2;
    private final static int CARD_TYPE_FALL = 3;
    private final static int CARD_TYPE_WINTER = 4;
    private final static int CARD_TYPE_RARE = 5;
    // ****** カードタイプ定義 終了 ******

    private static int[] CARD_TYPE = {
        CARD_TYPE_ALL, CARD_TYPE_ALL, CARD_TYPE_ALL, CARD_TYPE_ALL,
        CARD_TYPE_ALL, CARD_TYPE_ALL, CARD_TYPE_ALL, CARD_TYPE_ALL,
        CARD_TYPE_ALL, CARD_TYPE_ALL, CARD_TYPE_ALL,



        CARD_TYPE_SPRING, CARD_TYPE_SPRING, CARD_TYPE_SPRING, CARD_TYPE_SPRING, CARD_TYPE_SPRING, CARD_TYPE_SPRING,
        CARD_TYPE_SPRING, CARD_TYPE_SPRING, CARD_TYPE_SPRING, CARD_TYPE_SPRING, CARD_TYPE_SPRING, CARD_TYPE_SPRING,


        CARD_TYPE_SUMMER, CARD_TYPE_SUMMER, CARD_TYPE_SUMMER, CARD_TYPE_SUMMER, CARD_TYPE_ALL,


        CARD_TYPE_SUMMER, CARD_TYPE_SUMMER, CARD_TYPE_SUMMER, CARD_TYPE_SUMMER,

        CARD_TYPE_FALL, CARD_TYPE_FALL, CARD_TYPE_FALL, CARD_TYPE_FALL, CARD_TYPE_FALL, CARD_TYPE_FALL,
        CARD_TYPE_FALL, CARD_TYPE_FALL, CARD_TYPE_FALL,


        CARD_TYPE_WINTER, CARD_TYPE_WINTER, CARD_TYPE_WINTER, CARD_TYPE_WINTER, CARD_TYPE_WINTER, CARD_TYPE_WINTER, CARD_TYPE_WINTER,
        CARD_TYPE_WINTER, CARD_TYPE_WINTER, CARD_TYPE_WINTER, CARD_TYPE_WINTER, CARD_TYPE_WINTER, CARD_TYPE_ALL, CARD_TYPE_WINTER,


        CARD_TYPE_WINTER, CARD_TYPE_RARE, CARD_TYPE_RARE, CARD_TYPE_RARE, CARD_TYPE_RARE,

    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow finish so that this exit uses the slide animation instead of the default
        // one.
        overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
    }

    /**
     * A card_id below 0 or above 59 makes the CARD_TYPE lookup throw before anything is shown.
     */
    private void setupViews() {
        setContentView(R.layout.card);

        Intent intent = getIntent();
        mCardId = intent.getIntExtra("card_id", 0);

        final int cardType = CARD_TYPE[mCardId];
        boolean isJapan = ArtsUtils.isJapan();

        // Used only when no default display is returned.
        int screenWidth = 480;
        Display display = getWindowManager().getDefaultDisplay();
        if (display != null) {
            screenWidth = display.getWidth();
        }
        Bitmap bkBitmap = BitmapFactory.decodeResource(getResources(), getBackRes(cardType));
        int originalWidth = bkBitmap.getWidth();
        int originalHeight = bkBitmap.getHeight();
        // Keeps the bitmap's aspect ratio at full screen width, multiplying first to keep integer
        // precision. A 640×960 bitmap on a 1080 px screen gives 960 × 1080 / 640 = 1620.
        int scaledHeight = originalHeight * screenWidth / originalWidth;

        ImageView imageBack = (ImageView) findViewById(R.id.ImageBack);
        imageBack.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, scaledHeight));
        imageBack.setImageBitmap(bkBitmap);

        final TextView textTitle = (TextView) findViewById(R.id.TextTitle);
        final TextView textStock = (TextView) findViewById(R.id.TextStock);
        final ImageView imageSeason = (ImageView) findViewById(R.id.ImageSeason);
        final ImageView imageCardBg = (ImageView) findViewById(R.id.ImageCardBg);
        final ImageView imageCard = (ImageView) findViewById(R.id.ImageCard);
        final ImageButton buttonBack = (ImageButton) findViewById(R.id.ButtonBack);

        // The title strip, card frame and season badge follow cardType; the card image is looked
        // up by id.
        textTitle.setBackgroundResource(getTitleRes(cardType));
        imageCardBg.setBackgroundResource(getContentsRes(cardType));
        imageCard.setBackgroundResource(Config.CARD_IMAGE[mCardId]);

        // The Japan locale also switches to the Japanese back-button artwork.
        if (isJapan) {
            textTitle.setText(Config.CARD_NAME_JA[mCardId]);
            imageSeason.setImageResource(getSeasonJaRes(cardType));
            buttonBack.setBackgroundResource(R.drawable.btn_back_selector);
        } else {
            textTitle.setText(Config.CARD_NAME_EN[mCardId]);
            imageSeason.setImageResource(getSeasonEnRes(cardType));
            buttonBack.setBackgroundResource(R.drawable.btn_back_en_selector);
        }

        imageCard.setOnClickListener(this);
        buttonBack.setOnClickListener(this);

        final ImageButton buttonTwitter = (ImageButton) findViewById(R.id.ButtonTweet);
        buttonTwitter.setOnClickListener(this);

        // mList is assigned on the worker thread. The tweet and card-tap handlers read it on the
        // main thread and do nothing until this has finished.
        final ArtsWorker.ExecuteListener listener = new ArtsWorker.ExecuteListener() {
            @Override
            public boolean onExecuteInBackground() {
                mList = PesoUtils.getCardsByCardId(getApplicationContext(), mCardId);
                return true;
            }

            @Override
            public void onExecute() {
                int size = mList.size();
                // With no held copy, the stock text keeps whatever the layout set.
                if (size < 1) {
                    return;
                }

                // R.string.stock is a format string that takes the count, for example 3.
                textStock.setText(String.format(getString(R.string.stock), size));
            }

        };

        ArtsWorker.post(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back always works; the other two actions return early until the worker has set mList.
        if (id != R.id.ButtonBack && mList == null) {
            return;
        }
        if (id == R.id.ButtonBack) {
            // Same step as in dispatchKeyEvent, so both ways out clear the flag.
            setBGMFlag(false);
            playSeCancel();
            finish();
        } else if (id == R.id.ButtonTweet) {
            playSeOk();
            boolean isJapan = ArtsUtils.isJapan();
            String title = null;
            if (isJapan) {
                title = Config.CARD_NAME_JA[mCardId];
            } else {
                title = Config.CARD_NAME_EN[mCardId];
            }
            int stock = mList.size();
            // The link uses this card's Config.CARD_IMAGE_MD5 entry. stock is 0 when no copy is
            // held.
            String tweet = String.format(getString(R.string.peso_card_tweet), title, "https://maker.example/pesomawashi/" + Config.CARD_IMAGE_MD5[mCardId], stock);
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Limiting the send to one package makes startActivity throw when that app is
                // absent, which leads to the dialog below.
                intent.setPackage("com.twitter.android");
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, tweet);
                startActivity(intent);
            } catch (Exception e) {
                // Offers to open the app's store page; No just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.error_title);
                builder.setIcon(R.drawable.icon);
                builder.setMessage(R.string.error_desc);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.twitter.android"));
                            startActivity(intent);
                        } catch (Exception e) {}
                    }
                });
                builder.setNegativeButton(R.string.no, null);
                builder.show();
            }
        } else if (id == R.id.ImageCard) {
            playSe(R.raw.se_getcarditem);
            final int size = mList.size();

            StringBuilder sb = new StringBuilder();

            // Dates are joined one per line in list order. With no held copy the dialog shows
            // only the card's name.
            if (size > 0) {
                ContentValues values = mList.get(0);
                // The value is cast to String, so it must be stored as text; getDate parses it.
                String unixtime = (String) values.get("unixtime");
                sb.append(getDate(unixtime));

                for (int i = 1; i < size; i++) {
                    values = mList.get(i);
                    unixtime = (String) values.get("unixtime");
                    sb.append("\n");
                    sb.append(getDate(unixtime));
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (ArtsUtils.isJapan()) {
                builder.setTitle(Config.CARD_NAME_JA[mCardId]);
            } else {
                builder.setTitle(Config.CARD_NAME_EN[mCardId]);
            }
            builder.setIcon(R.drawable.icon);
            builder.setMessage(sb.toString());
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    playSeCancel();
                }
            });
            builder.show();
        }
    }

    /**
     * Parses the value as milliseconds since the epoch and formats it in the device time zone with
     * R.string.date. Calendar months start at 0, hence + 1. A time of 9:05 gives "09" and "05". A
     * non-numeric value throws NumberFormatException.
     */
    private String getDate(String unixtime) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(unixtime));
        return String.format(getString(R.string.date)
                , cal.get(Calendar.YEAR)
                , cal.get(Calendar.MONTH) + 1
                , cal.get(Calendar.DAY_OF_MONTH)
                , zeropad("" + cal.get(Calendar.HOUR_OF_DAY), 2)
                , zeropad("" + cal.get(Calendar.MINUTE), 2)
        );
    }

    /**
     * Adds one leading zero per call until length reaches digits: "7" with 2 gives "07". Input
     * already that long, such as "123", is returned unchanged.
     */
    private static String zeropad(String source, int digits) {
        if (source.length() < digits) {
            return zeropad("0" + source, digits);
        } else {
            return source;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Matches both the press and the release of the back key, so the flag is cleared on each;
        // the event still goes on to normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setBGMFlag(false);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Maps a card type to its background; an unknown type gets the ALL artwork. The four lookups
     * below follow the same pattern.
     */
    private int getBackRes(final int cardtype) {
        int ret = R.drawable.intro_all_bg;
        switch (cardtype) {
            case CARD_TYPE_ALL:
                ret = R.drawable.intro_all_bg;
                break;
            case CARD_TYPE_SPRING:
                ret = R.drawable.intro_spring_bg;
                break;
            case CARD_TYPE_SUMMER:
                ret = R.drawable.intro_summer_bg;
                break;
            case CARD_TYPE_FALL:
                ret = R.drawable.intro_fall_bg;
                break;
            case CARD_TYPE_WINTER:
                ret = R.drawable.intro_winter_bg;
                break;
            case CARD_TYPE_RARE:
                ret = R.drawable.intro_rare_bg;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Card frame for each type, ALL by default.
     */
    private int getContentsRes(final int cardtype) {
        int ret = R.drawable.intro_all_contents;
        switch (cardtype) {
            case CARD_TYPE_ALL:
                ret = R.drawable.intro_all_contents;
                break;
            case CARD_TYPE_SPRING:
                ret = R.drawable.intro_spring_contents;
                break;
            case CARD_TYPE_SUMMER:
                ret = R.drawable.intro_summer_contents;
                break;
            case CARD_TYPE_FALL:
                ret = R.drawable.intro_fall_contents;
                break;
            case CARD_TYPE_WINTER:
                ret = R.drawable.intro_winter_contents;
                break;
            case CARD_TYPE_RARE:
                ret = R.drawable.intro_rare_contents;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * English season badge for each type.
     */
    private int getSeasonEnRes(final int cardtype) {
        int ret = R.drawable.intro_all_cardt_en;
        switch (cardtype) {
            case CARD_TYPE_ALL:
                ret = R.drawable.intro_all_cardt_en;
                break;
            case CARD_TYPE_SPRING:
                ret = R.drawable.intro_spring_cardt_en;
                break;
            case CARD_TYPE_SUMMER:
                ret = R.drawable.intro_summer_cardt_en;
                break;
            case CARD_TYPE_FALL:
                ret = R.drawable.intro_fall_cardt_en;
                break;
            case CARD_TYPE_WINTER:
                ret = R.drawable.intro_winter_cardt_en;
                break;
            case CARD_TYPE_RARE:
                ret = R.drawable.intro_rare_cardt_en;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Japanese season badge for each type.
     */
    private int getSeasonJaRes(final int cardtype) {
        int ret = R.drawable.intro_all_cardt_jap;
        switch (cardtype) {
            case CARD_TYPE_ALL:
                ret = R.drawable.intro_all_cardt_jap;
                break;
            case CARD_TYPE_SPRING:
                ret = R.drawable.intro_spring_cardt_jap;
                break;
            case CARD_TYPE_SUMMER:
                ret = R.drawable.intro_summer_cardt_jap;
                break;
            case CARD_TYPE_FALL:
                ret = R.drawable.intro_fall_cardt_jap;
                break;
            case CARD_TYPE_WINTER:
                ret = R.drawable.intro_winter_cardt_jap;
                break;
            case CARD_TYPE_RARE:
                ret = R.drawable.intro_rare_cardt_jap;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Title strip background for each type.
     */
    private int getTitleRes(final int cardtype) {
        int ret = R.drawable.intro_all_tit;
        switch (cardtype) {
            case CARD_TYPE_ALL:
                ret = R.drawable.intro_all_tit;
                break;
            case CARD_TYPE_SPRING:
                ret = R.drawable.intro_spring_tit;
                break;
            case CARD_TYPE_SUMMER:
                ret = R.drawable.intro_summer_tit;
                break;
            case CARD_TYPE_FALL:
                ret = R.drawable.intro_fall_tit;
                break;
            case CARD_TYPE_WINTER:
                ret = R.drawable.intro_winter_tit;
                break;
            case CARD_TYPE_RARE:
                ret = R.drawable.intro_rare_tit;
                break;
            default:
                break;
        }

        return ret;
    }

}
