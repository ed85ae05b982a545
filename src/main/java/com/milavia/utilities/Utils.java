/*
 * Static helpers for an Android app: day-level date arithmetic, error and warning dialogs, sharing
 * through a system chooser, screenshots, dp and pixel conversion, readable durations, number
 * picker styling and lock screen and wake control. The day-counting methods all normalize dates
 * through getDateWithoutTime, so they compare midnights, not raw timestamps. share builds one
 * ACTION_SEND intent per target through getShareIntent and wraps them in a chooser. takeScreenshot
 * returns a FileProvider URI of the kind share accepts. Several helpers read resources through
 * SGI.getContext() instead of a passed Context.
 */
package com.milavia.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.milavia.SGI;
import com.milavia.sgi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {
  /**
   * Shared by the date helpers; formatting to month/day/year and parsing back drops the time of
   * day, using the default time zone.
   */
  private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

  /**
   * Builds an android.resource URI from the app's package name and a numeric resource id, such as
   * one from R.raw.
   */
  public static Uri parseUrlFromRaw(Context context, final long res) {
    return Uri.parse("android.resource://" + context.getPackageName() + "/" + res);
  }

  /**
   * Points at a file under the audio folder of the app's assets.
   */
  public static Uri getAudioAssetUri(String audioFile) {
    return Uri.parse("assets:///audio/" + audioFile);
  }

  /**
   * Get date (without time) for today
   */
  public static Date today() {
    return getDateWithoutTime(new Date());
  }

  /**
   * Get date (without time) from given date
   */
  public static Date getDateWithoutTime(Date date) throws IllegalStateException {
    try {
      // For example, 3:45 PM on a day parses back as 12:00 AM on that same local day.
      return DATE_FORMAT.parse(DATE_FORMAT.format(date));
    } catch (ParseException e) {
      // A ParseException cannot occur here in practice, since the string was just produced by the
      // same formatter.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Create list of dates between two dates
   */
  public static List<Date> getDaysBetweenDates(Date startdate, Date enddate) {
    // The start day is included and the end is excluded, and the start's time of day is kept on
    // every entry. For example, Jan 1 to Jan 4 gives Jan 1, 2 and 3. If start is not before end,
    // the list is empty.
    List<Date> dates = new ArrayList<>();
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(startdate);

    while (calendar.getTime().before(enddate)) {
      Date result = calendar.getTime();
      dates.add(result);
      calendar.add(Calendar.DATE, 1);
    }
    return dates;
  }

  public static void showError(@NonNull Context context, @NonNull String message) {
    final int colorRed = ContextCompat.getColor(context, R.color.colorRed);
    // mutate() gives this drawable its own state, so the tint does not change other uses of the
    // same icon resource.
    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_error_outline_white_24dp).mutate();
    drawable.setTint(colorRed);
    SpannableString title = new SpannableString(context.getString(R.string.error));
    title.setSpan(new ForegroundColorSpan(colorRed), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
    builder.setIcon(drawable)
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton(android.R.string.ok, null)
      .show();
  }

  public static void showWarning(@NonNull Context context, @NonNull String message) {
    // Same layout as showError, but with a black warning icon and the platform's generic alert
    // title.
    final int color = ContextCompat.getColor(context, R.color.colorBlack);
    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_warning_white_24dp).mutate();
    drawable.setTint(color);
    SpannableString title = new SpannableString(context.getString(android.R.string.dialog_alert_title));
    title.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
    builder.setIcon(drawable)
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton(android.R.string.ok, null)
      .show();
  }

  /**
   * The chooser's main intent is the Twitter one when it exists, otherwise the first intent in the
   * list. The remaining intents are offered as extra initial choices. If no intent could be built,
   * a warning dialog is shown instead.
   */
  public static void share(Context context, Uri uri) {
    int counter = 0;
    int twitterPosition = 0;
    List<Intent> targetShareIntents = new ArrayList<>();
    Intent emailIntent = getShareIntent(context, "textormail", "SGI", "", uri);
    if (emailIntent != null) {
      targetShareIntents.add(emailIntent);
      counter++;
    }
    Intent facebookIntent = getShareIntent(context, "facebook", "SGI", "", uri);
    if (facebookIntent != null) {
      targetShareIntents.add(facebookIntent);
      counter++;
    }
    // twitterPosition becomes this intent's 1-based position in the list, and it stays 0 if no
    // matching app was found.
    Intent twitterIntent = getShareIntent(context, "twitter", "SGI", "", uri);
    if (twitterIntent != null) {
      targetShareIntents.add(twitterIntent);
      counter++;
      twitterPosition = counter;
    }
    if (targetShareIntents.size() == 0) {
      Utils.showWarning(context, context.getString(R.string.error_apps_for_sharing));
    } else {
      Intent chooserIntent = Intent.createChooser(targetShareIntents.remove((twitterPosition != 0) ? (twitterPosition - 1) : twitterPosition), context.getString(R.string.share));
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
      // Lets the chosen app read a content URI such as the FileProvider one from takeScreenshot.
      chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      context.startActivity(chooserIntent);
    }
  }

  /**
   * Returns null when no installed activity matches. "textormail" skips the lookup and returns an
   * untargeted text/plain intent, so the chooser lists every app that can take it.
   */
  private static Intent getShareIntent(Context context, String type, String subject, String text, Uri uri) {
    List<ResolveInfo> resInfo;
    boolean found = false;
    Intent share = new Intent(android.content.Intent.ACTION_SEND);
    share.setType("text/plain");
    if (type.equalsIgnoreCase("textormail")) {
      share.putExtra(Intent.EXTRA_SUBJECT, subject);
      share.putExtra(Intent.EXTRA_STREAM, uri);
      share.putExtra(Intent.EXTRA_TEXT, text);
      share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return share;
    } else {
      final PackageManager pm = context.getPackageManager();
      // Lists activities that accept ACTION_SEND with text/plain, before any package is set on the
      // intent.
      resInfo = pm.queryIntentActivities(share, 0);
      System.out.println("resinfo: " + resInfo);
      if (!resInfo.isEmpty()) {
        for (ResolveInfo info : resInfo) {
          // Matches when the lowercased package or class name contains type, for example any
          // package containing "facebook". The loop stops at the first match.
          if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The type changes to image/jpg only after the query, so the lookup itself still used
            // text/plain.
            share.setType("image/jpg");
            share.setPackage(info.activityInfo.packageName);
            found = true;
            break;
          }
        }
        if (!found)
          return null;
        return share;
      }
    }
    return null;
  }

  public static Uri takeScreenshot(Activity activity) {

    Date now = new Date();
    CharSequence pattern = "yyyy-MM-dd_hh:mm:ss";
    android.text.format.DateFormat.format(pattern, now);
    Uri uri = null;
    try {

      // The file name is the Date's toString() text, placed in the app's external cache directory.
      String path = activity.getExternalCacheDir().toString() + "/" + now + ".jpg";
      View rootView = activity.getWindow().getDecorView().getRootView();
      rootView.setDrawingCacheEnabled(true);
      // The bitmap is copied before the drawing cache is disabled, because disabling it can
      // release the cached bitmap.
      Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
      rootView.setDrawingCacheEnabled(false);
      File imageFile = new File(path);
      FileOutputStream outputStream = new FileOutputStream(imageFile);
      try {
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        outputStream.flush();
      } finally {
        outputStream.close();
      }
      // The authority string must match a FileProvider declared for the app, or this call throws
      // and null is returned.
      uri = FileProvider.getUriForFile(activity, "com.milavia.sgi", imageFile);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return uri;
  }

  // Convert DP value to PX value
  public static int pxFromDp(Context context, float dp) {
    // Truncates instead of rounding. For example, 1.5 dp at density 2.0 gives 3, and 1.3 dp gives
    // 2.
    return (int) (dp * context.getResources().getDisplayMetrics().density);
  }

  @Deprecated
  public static void hideKeyboard(@NonNull Activity activity) {
    View currentFocus = activity.getCurrentFocus();
    if (currentFocus != null) {
      final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
      }
      currentFocus.clearFocus();
    }
  }

  public static void animateViewShowIn(View view) {
    AlphaAnimation anim = new AlphaAnimation(0, 1);
    anim.setDuration(200);
    view.startAnimation(anim);
  }

  public static int dp2px(float dp) {
    // Uses the app-wide context's display metrics, and the cast truncates the result.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, SGI.getContext().getResources().getDisplayMetrics());
  }

  public static int dpRes2px(@DimenRes int dimenRes) {
    // getDimension already returns pixels; dividing by density turns them back into dp before
    // dp2px converts again. For example, 8dp at density 2 gives 16 px, then 8 dp, then 16 px.
    float size = SGI.getContext().getResources().getDimension(dimenRes);
    float density = SGI.getContext().getResources().getDisplayMetrics().density;
    return dp2px(size / density);
  }

  /**
   * Returns hours, minutes and seconds. For example, 3725 gives hours 3725/3600=1, minutes 62-60=2
   * and seconds 3725-120-3600=5, so {1, 2, 5}.
   */
  public static int[] getHumanTimeFromSeconds(int seconds) {
    int SECONDS_IN_MINUTE = 60;
    int SECONDS_IN_HOUR = 60 * SECONDS_IN_MINUTE;

    int humanHours = (seconds / SECONDS_IN_HOUR);
    int humanMinutes = (seconds / SECONDS_IN_MINUTE) - (humanHours * SECONDS_IN_MINUTE);
    int humanSeconds = seconds - (humanMinutes * SECONDS_IN_MINUTE) - (humanHours * SECONDS_IN_HOUR);

    return new int[]{humanHours, humanMinutes, humanSeconds};
  }

  public static String getHumanTimeFromSecondsFullFormatted(int seconds) {
    final int humanHours, humanMinutes, humanSeconds;
    {
      int[] time = getHumanTimeFromSeconds(seconds);
      humanHours = time[0];
      humanMinutes = time[1];
      humanSeconds = time[2];
    }

    // Zero parts are left out and spaces go only between parts, so 3600 gives only the hour text
    // and 0 gives an empty string.
    String result = "";

    // nice formatting
    if (humanHours != 0) {
      result += SGI.getContext().getResources().getQuantityString(R.plurals.chanting_time_hour_plural, humanHours, humanHours);
    }

    if (humanMinutes != 0) {
      if (result.length() > 0)
        result += " ";
      result += SGI.getContext().getResources().getQuantityString(R.plurals.chanting_time_minute_plural, humanMinutes, humanMinutes);
    }

    if (humanSeconds != 0) {
      if (result.length() > 0)
        result += " ";
      result += SGI.getContext().getResources().getQuantityString(R.plurals.chanting_time_second_plural, humanSeconds, humanSeconds);
    }
    return result;
  }

  /**
   * Return count of days left for endDate
   *
   * @param endDate future date
   * @return count of days left or -1 if endDate before today
   */
  public static long getDaysDiffBetweenEndDateAndToday(Date endDate) {
    Date today = today();
    // Both dates are taken to midnight, so only the calendar days count, not the times of day.
    long diff = getDateWithoutTime(endDate).getTime() - getDateWithoutTime(today).getTime();
    // The end day counts as a day left, e.g. today gives 1, tomorrow gives 2 and yesterday gives
    // 0, which becomes -1. Rounded, as a daylight-saving change makes a day 23 or 25 hours long.
    long daysLeft = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)) + 1; // round up
    if (daysLeft <= 0)
      return -1;
    return daysLeft;
  }

  public static int daysBetween(@NonNull final Date start, @NonNull final Date end) {
    long diffInMillisec = getDateWithoutTime(end).getTime() - getDateWithoutTime(start).getTime();
    // The count includes both ends, so equal days give 1. If end is before start, the result is 0
    // or less. Rounded, as a daylight-saving change makes a day 23 or 25 hours long.
    return (int) Math.round(diffInMillisec / (double) TimeUnit.DAYS.toMillis(1)) + 1; // round up
  }


  /**
   * The textSize value is taken as dp. The private picker fields are reached by reflection, and a
   * field that is not found is ignored, which leaves that part of the picker unstyled.
   */
  public static void setNumberPickerStyle(NumberPicker picker, int textSize, @ColorRes int color) {
    Resources resources = SGI.getContext().getResources();
    int childCount = picker.getChildCount();
    int colorValue = resources.getColor(color);
    int transparent = resources.getColor(android.R.color.transparent);
    Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    for (int i = 0; i < childCount; i++) {
      View child = picker.getChildAt(i);

      try {
        // This paint draws the values on the scrolling wheel, while the EditText child shows the
        // selected value; both get the same color, size and typeface.
        Field selectorWheelPaint = picker.getClass().getDeclaredField("mSelectorWheelPaint");
        selectorWheelPaint.setAccessible(true);
        Paint paint = ((Paint) selectorWheelPaint.get(picker));
        EditText input = (EditText) child;

        paint.setColor(colorValue);
        paint.setTextSize(dp2px(textSize));
        paint.setTypeface(typeface);
        input.setTextColor(colorValue);
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(textSize));
        input.setTypeface(typeface);

        picker.invalidate();
      } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
      }
      try {
        Field selectionDivider = picker.getClass().getDeclaredField("mSelectionDivider");
        selectionDivider.setAccessible(true);
        // A transparent drawable replaces the divider, which hides the lines around the selected
        // value.
        selectionDivider.set(picker, new ColorDrawable(transparent));
      } catch (Exception e) {
      }

    }
  }

  public static void setEnableWhileLockScreen(Activity activity, boolean enable) {
    if (enable) {
      // setFlags takes the same value as flags and mask, which turns all four flags on and leaves
      // the other window flags as they are.
      activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    } else {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }
  }

  public static void wakeUpDevice(Context context) {
    PowerManager powerManager= (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
    PowerManager.WakeLock wakeLock= powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"TAG");
    // The 10 second timeout releases the lock by itself, so no later release call is needed.
    wakeLock.acquire(10000);
  }
}
