/*
 * Keeps the game's economy and progress as static state shared across the app. It tracks gold
 * alongside a running goldSpent tally, scores alongside a running goldEarned tally, and an action
 * count that maps to a title level. Sound and music flags are mirrored in the "config"
 * preferences. saveData turns eight values into a JSON tree shaped by
 * ApiProtocol.localRecordSpecs, encrypts it with CipherUtil, writes gd.rms, and then writes
 * writeData back to wr.rms; loadData reads both files, passes the decrypted wr.rms text to
 * RemoteSync and restores the eight values. init must run before any sound or music toggle, and
 * indices 0 to 7 must mean the same field in saveData, loadData and the spec table.
 */
package com.ralterex.frog.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.ralterex.frog.FrogActivity;
import com.ralterex.network.AppConfig;
import com.ralterex.network.Codec;
import com.ralterex.network.CipherUtil;
import com.ralterex.network.RemoteSync;
import com.ralterex.protocol.ApiProtocol;
import com.wiyun.game.WiGame;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameData {
   /**
    * Raised together with scores by addGoldEarned; convertScoresToEarned and setScoresResetEarned
    * adjust it against scores.
    */
   private static int goldEarned;
   private static int goldSpent;
   private static int gold = 0;
   private static int scores;
   /**
    * Twelve rank titles indexed by getLevelIndex; any level beyond the last entry is clamped to
    * that entry.
    */
   private static final String[] titles = new String[]{
      "里胥", "里正", "县令", "知府", "提辖", "巡抚", "太守", "都尉",
      "长史", "大将军", "皇后", "皇帝"
   };
   /**
    * Incremented by countAction on each tongue launch; each block of 200 actions moves the player
    * to the next title.
    */
   private static int actionTimes = 0;
   public static int catchCount = 0;
   public static int playtime = 0;
   public static String deviceId = "";
   public static String playerName = "";
   public static String playerTag = "";
   private static boolean soundOn = true;
   private static boolean musicOn = true;
   private static String soundKey = "sound";
   private static String musicKey = "music";
   private static FrogActivity gameActivity;
   public static SharedPreferences prefs = null;
   public String ownerName = "";
   public String ownerTag = "";
   /**
    * Latch that lets the low-gold ad in spendGold fire once; it stays set until
    * setRewardShown(false) clears it.
    */
   private static boolean rewardShown = false;
   /**
    * Encrypted wr.rms text as read by loadData or as set through setWriteData; saveData writes it
    * back unchanged.
    */
   private static String writeData;

   // Builds a JSON document whose nesting follows the slash-separated path of each record spec.
   private static String encodeFields(String[] values) {
      String result;
      // The array must hold exactly one value per spec. For example, seven values against eight
      // specs yield null, and saveData then writes nothing.
      if (values != null && values.length == ApiProtocol.localRecordSpecs.length) {
         JSONObject root = new JSONObject();

         try {
            for(int index = 0; index < values.length; ++index) {
               // A spec name such as "a/b/c" splits into [a, b, c]: a and b become nested objects,
               // and c is the key that holds the value.
               String[] pathParts = ApiProtocol.localRecordSpecs[index].name.split("/");
               JSONObject parent = root;
               int partCount = pathParts.length;

               for(int part = 0; part < partCount - 1; ++part) {
                  JSONObject child = null;

                  try {
                     // JSONObject.get throws JSONException for a missing key, so the first visit
                     // to each path segment prints a stack trace and leaves child null, which the
                     // next step turns into a new empty object.
                     child = (JSONObject)parent.get(pathParts[part]);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }

                  if(child == null) {
                     child = new JSONObject();
                     parent.put(pathParts[part], child);
                  }

                  parent = child;
               }

               // A required field with a non-null value must have exactly maxLength characters, or
               // the whole encoding returns null; a null value skips this check.
               if(ApiProtocol.localRecordSpecs[index].required && values[index] != null && values[index].length() != ApiProtocol.localRecordSpecs[index].maxLength) {
                  return null;
               }

               switch(ApiProtocol.localRecordSpecs[index].encoding) {
               case 1:
                  try {
                     // Encoding 1 stores the Codec form of the UTF-8 bytes, and the caller's array
                     // is overwritten in place. Other encodings keep the text as given.
                     values[index] = Codec.encode(values[index].getBytes("utf-8"));
                  } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                  }
                  break;
               }

               if(values[index] != null && values[index].length() > 0) {
                  switch(ApiProtocol.localRecordSpecs[index].type) {
                  case 1:
                     // Type 1 is stored as a JSON number. Non-numeric text makes parseInt throw
                     // NumberFormatException, which this method's catch does not handle, so it
                     // reaches saveData's catch.
                     parent.put(pathParts[partCount - 1], Integer.parseInt(values[index]));
                     break;
                  default:
                     parent.put(pathParts[partCount - 1], values[index]);
                  }
               } else {
                  // Null or empty values become an empty string whatever the spec type.
                  parent.put(pathParts[partCount - 1], "");
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            return null;
         }

         result = root.toString();
      } else {
         result = null;
      }

      return result;
   }

   public static boolean isMusicOn() {
      return musicOn;
   }

   public static boolean isSoundOn() {
      return soundOn;
   }

   public static void turnMusicOn() {
      musicOn = true;
      // The in-memory flag changes first and commit then persists it synchronously; prefs is null
      // until init runs.
      prefs.edit().putBoolean(musicKey, true).commit();
   }

   public static void turnMusicOff() {
      musicOn = false;
      prefs.edit().putBoolean(musicKey, false).commit();
   }

   public static void turnSoundOn() {
      soundOn = true;
      prefs.edit().putBoolean(soundKey, true).commit();
   }

   public static void turnSoundOff() {
      soundOn = false;
      prefs.edit().putBoolean(soundKey, false).commit();
   }

   public static void init(FrogActivity activity) {
      gameActivity = activity;
      // Preferences come from FrogActivity.instance; the passed activity is kept for the delayed
      // message that spendGold posts.
      prefs = FrogActivity.instance.getSharedPreferences("config", Context.MODE_PRIVATE);
      // Both flags default to true on a first run with no stored preference.
      soundOn = prefs.getBoolean(soundKey, true);
      musicOn = prefs.getBoolean(musicKey, true);
      System.out.println(musicOn);
   }

   public static int getGoldEarned() {
      return goldEarned;
   }

   public static void setGoldEarned(int value) {
      goldEarned = value;
   }

   public static void setGoldSpent(int value) {
      goldSpent = value;
   }

   public static int getGoldSpent() {
      return goldSpent;
   }

   public static void setScores(int value) {
      scores = value;
   }

   public static int getScores() {
      return scores;
   }

   public static void setGold(int value) {
      gold = value;
   }

   public static int getGold() {
      return gold;
   }

   public static void addGoldEarned(int amount) {
      // Earned gold also raises scores by the same amount: adding 6 to earned 10 and scores 4
      // gives 16 and 10.
      goldEarned += amount;
      scores += amount;
   }

   public static void addGold(int amount) {
      // Both gold and the goldSpent tally move up together.
      goldSpent += amount;
      gold += amount;
   }

   public static void spendGold(int amount) {
      goldSpent -= amount;
      gold -= amount;
      // The first time gold falls below 100 while a network is available, an ad is shown and
      // message 100 is posted to the activity handler 60000 ms later; rewardShown blocks repeats.
      if(gold < 100 && !rewardShown && AppConfig.isNetworkAvailable()) {
         rewardShown = true;
         FrogActivity.getInstance().showAd();
         gameActivity.messageHandler.sendEmptyMessageDelayed(100, 60000L);
      }

      // Only gold is clamped. Spending 100 from a balance of 90 leaves gold at 0, while goldSpent
      // still drops by the full 100.
      if(gold <= 0) {
         gold = 0;
      }

   }

   public static void convertScoresToEarned() {
      // Subtracts scores from goldEarned and then empties scores: earned 50 and scores 30 become
      // earned 20 and scores 0.
      goldEarned += 0 - scores;
      scores = 0;
   }

   public static void setScoresResetEarned(int value) {
      // GameSaver.load uses this to seed scores from preferences while restarting the earned tally
      // at zero.
      scores = value;
      goldEarned = 0;
   }

   public static void convertGoldToSpent() {
      // Same move for gold: spent 40 and gold 15 become spent 25 and gold 0.
      goldSpent += 0 - gold;
      gold = 0;
   }

   public static void setGoldResetSpent(int value) {
      // GameSaver.load uses this to seed gold while restarting the spent tally at zero.
      gold = value;
      goldSpent = 0;
   }

   public static void countAction() {
      // catchCount counts actions since the last setActionTimesResetCatch, while actionTimes keeps
      // the lifetime total used for levels.
      ++catchCount;
      ++actionTimes;
   }

   public static int getLevelProgress() {
      // Position within the current level, from 0 to 199; 450 actions give 50.
      return actionTimes % 200;
   }

   public static int getLevelIndex() {
      // 450 actions give level 2; 2400 or more are clamped to 11, the last title.
      int level = actionTimes / 200;
      if(level >= titles.length) {
         level = titles.length - 1;
      }

      return level;
   }

   public static int getActionTimes() {
      return actionTimes;
   }

   public static void setActionTimesResetCatch(int value) {
      actionTimes = value;
      catchCount = 0;
   }

   public static void resetActionTimes() {
      actionTimes = 0;
   }

   public static void setRewardShown(boolean value) {
      rewardShown = value;
   }

   public static void setWriteData(String value) {
      writeData = value;
   }

   public static void loadData(Activity activity) {
      byte[] gameBytes = null;
      byte[] rateBytes = null;

      // Both files are read in a single try block, so a missing or undecryptable wr.rms does not
      // lose gd.rms bytes already read. available() is taken as the full file size.
      try {
         FileInputStream gameStream = activity.openFileInput("gd.rms");
         gameBytes = new byte[gameStream.available()];
         gameStream.read(gameBytes);
         gameStream.close();
         FileInputStream rateStream = activity.openFileInput("wr.rms");
         rateBytes = new byte[rateStream.available()];
         rateStream.read(rateBytes);
         rateStream.close();
         writeData = new String(rateBytes, "utf-8");
         String decrypted = CipherUtil.decrypt(writeData);
         RemoteSync.applyWinRate(decrypted);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // gd.rms is parsed only when the read above got that far.
      if(gameBytes != null) {
         try {
            String text = new String(gameBytes, "utf-8");
            text = CipherUtil.decrypt(text);
            JSONObject root = new JSONObject(text);
            int count = ApiProtocol.localRecordSpecs.length;
            String[] fields = new String[count];

            for(int index = 0; index < fields.length; ++index) {
               String[] pathParts = ApiProtocol.localRecordSpecs[index].name.split("/");
               // A one-part name leaves parent null and falls back to root; for a two-part name
               // "a/b" the key b is looked up inside root.a.
               JSONObject parent = null;

               for(int part = 0; part < pathParts.length - 1; ++part) {
                  parent = (JSONObject)root.get(pathParts[part]);
               }

               if(parent == null) {
                  parent = root;
               }

               // getString throws for a missing key, and that exception aborts the whole load
               // before any static field is assigned.
               String value = parent.getString(pathParts[pathParts.length - 1]);
               switch(ApiProtocol.localRecordSpecs[index].encoding) {
               case 0:
               default:
                  break;
               case 1:
                  try {
                     // If decoding fails, the stored text is kept as the value.
                     byte[] decoded = Codec.decode(value);
                     value = new String(decoded, "utf-8");
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  break;
               case 2:
                  break;
               }

               fields[index] = value;
            }

            // Assignments run in order, so a non-numeric field stops at that point: if fields[3]
            // fails to parse, fields 0 to 2 are already applied.
            goldEarned = Integer.parseInt(fields[0]);
            scores = Integer.parseInt(fields[1]);
            goldSpent = Integer.parseInt(fields[2]);
            gold = Integer.parseInt(fields[3]);
            catchCount = Integer.parseInt(fields[4]);
            playtime = Integer.parseInt(fields[5]);
            playerName = fields[6];
            playerTag = fields[7];
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public static void saveData(Activity activity) {
      try {
         // The device id and the player name are filled only while they are empty, so later saves
         // reuse them.
         if(deviceId == null || deviceId.length() == 0) {
            TelephonyManager telephony = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephony.getDeviceId();
         }

         if(playerName == null || playerName.length() == 0) {
            playerName = WiGame.getMyName();
         }

         // These indices must match loadData's reads and the order of
         // ApiProtocol.localRecordSpecs.
         String[] fields = new String[ApiProtocol.localRecordSpecs.length];
         fields[0] = goldEarned + "";
         fields[1] = scores + "";
         fields[2] = goldSpent + "";
         fields[3] = gold + "";
         fields[4] = catchCount + "";
         fields[5] = playtime + "";
         fields[6] = playerName;
         fields[7] = playerTag;
         String encoded = encodeFields(fields);
         // A null result from encodeFields, caused by a length or count mismatch, skips writing
         // both files.
         if(encoded != null) {
            encoded = CipherUtil.encrypt(encoded);
            byte[] gameBytes = encoded.getBytes("utf-8");
            FileOutputStream gameStream = activity.openFileOutput("gd.rms", Context.MODE_PRIVATE);
            try {
               gameStream.write(gameBytes);
            } finally {
               gameStream.close();
            }
            // gd.rms has already been written by this point, so a failure while writing wr.rms
            // leaves the two files saved by different calls.
            byte[] rateBytes = writeData.getBytes("utf-8");
            FileOutputStream rateStream = activity.openFileOutput("wr.rms", Context.MODE_PRIVATE);
            try {
               rateStream.write(rateBytes);
            } finally {
               rateStream.close();
            }
         }
      } catch (Exception e) {
         // Every failure is printed and swallowed; callers get no signal that the save did not
         // complete.
         e.printStackTrace();
      }

   }
}
