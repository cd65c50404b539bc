/*
 * Saves game state in one libGDX Preferences store and restores it at start-up. Strings, ints and
 * booleans are stored directly; other values are serialized with Kryo and stored as Base64 text.
 * push writes every field listed in it, a new random offset under "__" and the coin count shifted
 * by that offset, then flushes once. load reads the version first, then the offset, then every
 * field, and keeps the in-memory value when a key is missing or unreadable. The version decides
 * whether keys are looked up by plain or encoded names.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Base64Coder
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.KryoException
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output

class Saves {
 companion object {

  private val prefs   = Gdx.app.getPreferences("com.melsarix.tapandrelax")
  /**
   * Shared Kryo buffer reused by every serialized write. It is created with a fixed 65536-byte
   * size and cannot grow, so a larger value makes Kryo throw; the error is logged and the stored
   * key keeps its old text.
   */
  private val output  = Output(65536)
  /**
   * Caches the encoded form of each key, filled by getKey, so each name is encoded once per run.
   */
  private val keyCache = mutableMapOf<String,String>()
  private val kryo    = Kryo()
  /**
   * Offset added to the coin count on write and subtracted on read. It is 0 until load or push
   * sets it.
   */
  private var secretInt = 0

  /**
   * True only when the stored version parses as a float below 0.1, such as "0.05". A version like
   * "1.2.3" fails to parse and yields false, so it counts as a newer save.
   */
  fun isSaveVersion01() : Boolean  {
    return Vars.appVersion.toFloatOrNull()?.let {
      it < 0.1f
    } ?: false
  }

  /**
   * Resets sync_counter even when the flush fails and is only logged.
   */
  fun sync() {
    try {
      prefs.flush()
    } catch (e: Exception) {
      printError("safetyRun error", e)
    }
    sync_counter = -1
    if(logginLevel >= 2) println("#SAVES: PUSHED")
  }

  /**
   * Set to 5 only by the String overload of setObject and reset to -1 by sync.
   */
  var sync_counter : Int = -1 //trigger value


  /**
   * Each setObject overload stores under the encoded key and only stages the change until sync.
   * Kotlin picks the overload by static type, so an Int? or a list goes to the serialized
   * overload.
   */
  fun setObject(objectName: String, key: String) {
    try {
      prefs.putString(getKey(key),objectName)
      sync_counter = 5
    } catch (e: Exception) {
      printError("safetyRun error", e)
    }
  }
  fun setObject(objectName: Int, key: String) {
    try {
      prefs.putInteger(getKey(key),objectName)
    } catch (e: Exception) {
      printError("safetyRun error", e)
    }
  }
  fun setObject(objectName: Boolean, key: String) {
    try {
      prefs.putBoolean(getKey(key),objectName)
    } catch (e: Exception) {
      printError("safetyRun error", e)
    }
  }
  fun setObject(objectName: Any?, key: String) {
    try {
      // Rewinding makes each call overwrite the shared buffer from the start; without it, earlier
      // objects would be encoded along with this one.
      output.setPosition(0)
      kryo.writeObject(output, objectName)
      // Encodes only the bytes written by this call, not the whole buffer.
      val str = String(Base64Coder.encode(output.buffer, output.position()))
      prefs.putString(getKey(key),str)
    } catch (e: Exception) {
      printError("safetyRun error", e)
    }
  }

  /**
   * The typed getters read through getLoadKey and return the default on any exception.
   */
  fun getObject(defValue: String, key: String) : String {
    return try {
      prefs.getString(getLoadKey(key), defValue)
    } catch (e: Exception) {
      printError("tryOrDef error", e)
      defValue
    }
  }
  fun getObject(defValue: Int,             key: String) : Int {
    return try {
      prefs.getInteger(getLoadKey(key),defValue)
    } catch (e: Exception) {
      printError("tryOrDef error", e)
      defValue
    }
  }
  fun getObject(defValue: Boolean,             key: String) : Boolean {
    return try {
      prefs.getBoolean(getLoadKey(key),defValue)
    } catch (e: Exception) {
      printError("tryOrDef error", e)
      defValue
    }
  }
  /**
   * The stored text is Base64-decoded and read as the runtime class of defValue, so the default
   * must have the same class as the written value. listOf(0) and listOf(secretInt) share one
   * class. A null default fails on !! and bad Base64 also fails; both reach the outer catch. Kryo
   * failures are logged and return the default.
   */
  fun <T> getObject(defValue: T, key: String) : T {
    try {
            val string = prefs.getString(getLoadKey(key),"")
            if (string.isEmpty()) return defValue

            val bytes = Base64Coder.decode(string)
            val input = Input(bytes)
            try{
              return kryo.readObject(input, defValue!!::class.java)
            } catch (e: KryoException) {
              printError("Load save error",e)
            }
            return defValue
    } catch (e: Exception) {
      printError("tryOrDef error", e)
      return defValue
    }
  }

  /**
   * Writes value plus secretInt as a one-element list. For example, 250 coins with secretInt 40000
   * are stored as [40250].
   */
  fun setSecret(value: Int, key: String) {
    try {
      val v = value + secretInt
      setObject(listOf(v),key)
    } catch (e: Exception) {
      printError("safetyRun error", e)
    }
  }

  /**
   * Reverses setSecret: with secretInt 40000, a stored [40250] gives 250. The default goes in as
   * [defValue + secretInt], so a missing key also returns defValue. Saves below 0.1 hold a plain
   * integer under the plain key.
   */
  fun getSecret(defValue: Int, key: String) : Int {
   return try {
     if (isSaveVersion01())
       getObject(defValue,key)
     else
       getObject(listOf(defValue + secretInt),key)[0] - secretInt
    } catch (e: Exception) {
      printError("tryOrDef error", e)
      defValue
    }
  }

  /**
   * Saves below 0.1 use key names unchanged; all others use the encoded form that setObject
   * writes.
   */
  private fun getLoadKey(key: String) : String {
    if (isSaveVersion01())
      return key
    else
      return getKey(key)
  }

  /**
   * Base64 of the key's bytes in the platform default charset.
   */
  private fun  getKey(key: String) : String {
    return keyCache.getOrPut(key) {
      String(Base64Coder.encode(key.toByteArray()))
    }
  }

  /**
   * When set, the next push wipes the store and writes nothing.
   */
  var need_clean = false
  fun push() {
    if (need_clean) {
      debugClearSaves()
      return
    }
    // Stored under the raw name because load must read the version before it knows which key
    // scheme applies.
    prefs.putString("Vars.appVersion",Vars.appVersion)
    // A new offset on each push. It is saved under "__" before setSecret uses it, and both reach
    // disk in the same flush; running setSecret earlier would shift the coins by a different
    // offset than the one load subtracts.
    secretInt = MathUtils.random(10000, 1000000)
    setObject(listOf(secretInt),"__")

    setObject(adsController.disabled, "AdsController.disabled")
    setObject(adsController.day, "AdsController.day")
    setObject(adsController.interstitialTimeBonus_IAP, "AdsController.interstitialTimeBonus_IAP")
    setObject(adsController.interstitialTimeBonus_RewardedVideo, "AdsController.interstitialTimeBonus_RewardedVideo")

    setObject(Music.isOn, "Music.isOn")
    setObject(Sounds.isOn, "Sounds.isOn")
    setObject(facebookController.connect_time,"FacebookController.connect_time")
    setObject(FacebookNewPlayers.newFriends, "FacebookNewPlayers.newFriends")
    setObject(FacebookNewPlayers.oldFriends, "FacebookNewPlayers.oldFriends")
    FacebookPlayer.local_save()
    // Skipped when no language is set, so a previously stored language is kept.
    if(Locals.CURRENT_LANG != "") setObject(Locals.CURRENT_LANG, "Vars.currentLang")
    setObject(notificationsLocalController.available, "NotificationsLocalController.available")
    setObject(notificationsLocalController.fireDate, "NotificationsLocalController.fireDate")
    setObject(notificationsRemoteController.userId, "NotificationsRemoteController.userId")
    setObject(notificationsRemoteController.isRegistered, "NotificationsRemoteController.isRegistered")
    setObject(DailyRewardsController.last_run_day, "DailyRewardsController.last_run_day")
    setObject (DailyRewardsController.days_in_sequence, "DailyRewardsController.days_in_sequence")


    setObject(RateController.rated, "RateController.rated")
    setObject(RateController.waiting, "RateController.waiting")
    setSecret(CoinsController.coins, "CoinsController.coins")
    setObject(Vars.appOpenedTimes,"Vars.appOpenedTimes")

    setObject(Vars.tutor_watched_bonus_counter,"Vars.tutor_watched_bonus_counter")
    setObject(Vars.tutor_watched_upgrade_counter,"Vars.tutor_watched_upgrade_counter")

    setObject(Vars.map_seen_worlds,"Vars.map_seen_worlds")
    setObject(Vars.world,"Vars.world")
    setObject(Vars.level,"Vars.level")

    setObject(Vars.levelTile,"Vars.levelTile")
    setObject(BonusesController.unlocked,"BonusesController.unlocked")
    setObject(BoostersController.used_continue,"BoostersController.used_continue")
    setObject(BoostersController.used_shuffle,"BoostersController.used_shuffle")
    setObject(BoostersController.used_change_skin,"BoostersController.used_change_skin")
    setObject(BoostersController.used_change_skin_color,"BoostersController.used_change_skin_color")
    setObject(BoostersController.used_supershield,"BoostersController.used_supershield")

    setObject(BoostersController.first_shiffle_world,"BoostersController.first_shiffle_world")
    setObject(BoostersController.first_fhiffle_level,"BoostersController.first_fhiffle_level")

    setObject(BoostersController.unlocked_continue,"BoostersController.unlocked_continue")
    setObject(BoostersController.unlocked_shuffle,"BoostersController.unlocked_shuffle")
    setObject(BoostersController.unlocked_supershield,"BoostersController.unlocked_supershield")
    setObject(GameCenterController.ach_data, "GameCenterController.ach_data")
    setObject(Stats.dict, "Stats.dict")
    setObject(LevelVersion.version_player, "LevelVersion.version_player")
    setObject(statistic.boosterWasUsed, "Statistic.boosterWasUsed")
    setObject(MarksController.SHOP_BADGE, "MarksController.SHOP_BADGE")
    setObject(MarksController.MARK_UNLOCKED, "MarksController.MARK_UNLOCKED")
    setObject(MarksController.MARK_CURRENT, "MarksController.MARK_CURRENT")
    setObject(MarksController.VIDEOS_SEEN, "MarksController.VIDEOS_SEEN")
    setObject(MarksController.PROMO_MARK_PUSH_USED, "MarksController.PROMO_MARK_PUSH_USED")
    setObject(MarksController.PROMO_MARK_PUSH_LAST_LEVEL, "MarksController.PROMO_MARK_PUSH_LAST_LEVEL")

    setObject(DynamicSpeedController.M_w0_best_level_add, "DynamicSpeedController.M_w0_best_level_add")

    setObject(statistic.continueWithPepperUsedCount, "Statistic.continueWithPepperUsedCount")

    sync()
  }



  /**
   * The version must be read first because every later lookup depends on isSaveVersion01.
   * secretInt must be read before getSecret. Each field passes its current value as default.
   */
  fun load() {
    if (logginLevel >= 2) println("Saves loading...")
    Vars.appVersion   = prefs.getString("Vars.appVersion" ,Vars.appVersion)
    // A missing "__" gives 0, so getSecret subtracts nothing.
    secretInt =  getObject(listOf(0),"__")[0]
    adsController.disabled    =  getObject(adsController.disabled, "AdsController.disabled")
    adsController.day = getObject(adsController.day, "AdsController.day")
    adsController.interstitialTimeBonus_IAP = getObject (adsController.interstitialTimeBonus_IAP, "AdsController.interstitialTimeBonus_IAP")
    adsController.interstitialTimeBonus_RewardedVideo = getObject(adsController.interstitialTimeBonus_RewardedVideo, "AdsController.interstitialTimeBonus_RewardedVideo")

    Music.isOn                =  getObject(Music.isOn, "Music.isOn")
    Sounds.isOn               =  getObject(Sounds.isOn, "Sounds.isOn")
    facebookController.connect_time =getObject( facebookController.connect_time,"FacebookController.connect_time")
    FacebookNewPlayers.newFriends         = getObject(FacebookNewPlayers.newFriends, "FacebookNewPlayers.newFriends")
    FacebookNewPlayers.oldFriends         = getObject(FacebookNewPlayers.oldFriends, "FacebookNewPlayers.oldFriends")
    FacebookPlayer.local_load()
    Locals.setLanguageAt(getObject(Locals.CURRENT_LANG.toString(), "Vars.currentLang"),true)
    notificationsLocalController.available = getObject (notificationsLocalController.available, "NotificationsLocalController.available")
    notificationsLocalController.fireDate = getObject (notificationsLocalController.fireDate, "NotificationsLocalController.fireDate")
    notificationsRemoteController.userId  = getObject(notificationsRemoteController.userId, "NotificationsRemoteController.userId")
    notificationsRemoteController.isRegistered = getObject(notificationsRemoteController.isRegistered, "NotificationsRemoteController.isRegistered")
    DailyRewardsController.last_run_day  = getObject(DailyRewardsController.last_run_day, "DailyRewardsController.last_run_day")
    DailyRewardsController.days_in_sequence   = getObject (DailyRewardsController.days_in_sequence, "DailyRewardsController.days_in_sequence")

    RateController.rated      = getObject(RateController.rated, "RateController.rated")
    RateController.waiting    = getObject(RateController.waiting, "RateController.waiting")

    CoinsController.loaded( getSecret(CoinsController.coins, "CoinsController.coins"))

    // Keeps the larger of the in-memory and stored counts, so the count never drops below this
    // run's value.
    Vars.appOpenedTimes = maxOf(Vars.appOpenedTimes, getObject(Vars.appOpenedTimes,"Vars.appOpenedTimes"))

    Vars.tutor_watched_bonus_counter = getObject(Vars.tutor_watched_bonus_counter,"Vars.tutor_watched_bonus_counter")
    Vars.tutor_watched_upgrade_counter = getObject(Vars.tutor_watched_upgrade_counter,"Vars.tutor_watched_upgrade_counter")

    Vars.map_seen_worlds = getObject(Vars.map_seen_worlds,"Vars.map_seen_worlds")
    Vars.world              = getObject(Vars.world,"Vars.world")
    Vars.level              = getObject(Vars.level,"Vars.level")
    // Presentation mode overrides the first loaded level entry with a fixed value.
    if (Consts.PRESENTATION_MODE) Vars.level[0] = 46

    Vars.levelTile              = getObject(Vars.levelTile,"Vars.levelTile")
    BonusesController.unlocked = getObject(BonusesController.unlocked, "BonusesController.unlocked")
    BoostersController.used_continue = getObject(BoostersController.used_continue, "BoostersController.used_continue")
    BoostersController.used_shuffle = getObject(BoostersController.used_shuffle, "BoostersController.used_shuffle")
    BoostersController.used_change_skin = getObject(BoostersController.used_change_skin, "BoostersController.used_change_skin")
    BoostersController.used_change_skin_color = getObject(BoostersController.used_change_skin_color, "BoostersController.used_change_skin_color")
    BoostersController.used_supershield = getObject(BoostersController.used_supershield, "BoostersController.used_supershield")

    BoostersController.first_shiffle_world = getObject(BoostersController.first_shiffle_world, "BoostersController.first_shiffle_world")
    BoostersController.first_fhiffle_level = getObject(BoostersController.first_fhiffle_level, "BoostersController.first_fhiffle_level")

    BoostersController.unlocked_continue = getObject(BoostersController.unlocked_continue, "BoostersController.unlocked_continue")
    BoostersController.unlocked_shuffle = getObject(BoostersController.unlocked_shuffle, "BoostersController.unlocked_shuffle")
    BoostersController.unlocked_supershield = getObject(BoostersController.unlocked_supershield, "BoostersController.unlocked_supershield")

    GameCenterController.ach_data = getObject(GameCenterController.ach_data,"GameCenterController.ach_data")

    Stats.dict = getObject(Stats.dict, "Stats.dict")
    LevelVersion.version_player = getObject(LevelVersion.version_player,"LevelVersion.version_player")

    statistic.boosterWasUsed = getObject(statistic.boosterWasUsed, "Statistic.boosterWasUsed")
    MarksController.SHOP_BADGE = getObject(MarksController.SHOP_BADGE, "MarksController.SHOP_BADGE")
    MarksController.MARK_UNLOCKED = getObject(MarksController.MARK_UNLOCKED, "MarksController.MARK_UNLOCKED")
    MarksController.MARK_CURRENT = getObject(MarksController.MARK_CURRENT, "MarksController.MARK_CURRENT")
    MarksController.VIDEOS_SEEN = getObject(MarksController.VIDEOS_SEEN, "MarksController.VIDEOS_SEEN")
    MarksController.PROMO_MARK_PUSH_USED = getObject(MarksController.PROMO_MARK_PUSH_USED, "MarksController.PROMO_MARK_PUSH_USED")
    MarksController.PROMO_MARK_PUSH_LAST_LEVEL = getObject(MarksController.PROMO_MARK_PUSH_LAST_LEVEL, "MarksController.PROMO_MARK_PUSH_LAST_LEVEL")

    DynamicSpeedController.M_w0_best_level_add = getObject(DynamicSpeedController.M_w0_best_level_add, "DynamicSpeedController.M_w0_best_level_add")

    statistic.continueWithPepperUsedCount = getObject(statistic.continueWithPepperUsedCount, "Statistic.continueWithPepperUsedCount")

    // Saves below 0.1 are read with plain keys, but push writes encoded ones: the version moves on now.
    if (isSaveVersion01()) Vars.checkAppVersion()
    if (logginLevel >= 2) println("Saves loaded")
  }
  /**
   * Flushes at once because push returns right after calling this and never reaches sync.
   */
  fun debugClearSaves() {
    prefs.clear()
    prefs.flush()
  }
 }
}
