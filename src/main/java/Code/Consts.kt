package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils

import kotlin.math.max
import kotlin.math.min

/**
 * Holds 0f until something assigns it.
 */
var SCENE_HEIGHT_G:Float = 0f

// Extension form of Consts.SIZED_FLOAT: 245f.SIZED_FLOAT(true) is Consts.SIZED_FLOAT(245f, true).
fun Float.SIZED_FLOAT(round: Boolean = false, even: Boolean = false, useSafeArea: Boolean = false): Float =
    Consts.SIZED_FLOAT(this, round, even, useSafeArea)

class Consts {
    companion object {
        val ADS_DISABLED = false
        val STATISTIC_DISABLED = false
        var IGNORE_IAPS = false
            private set
        val PUSH_ADS_ENABLED = false
        var WITH_ROBO_TEST = false
        var UNLOCK_ALL_SKINS = false
            private set
        var PUSH_TEXTURES_IN_HD = false
            private set
        var PRESENTATION_MODE = false
            private set
        var ADS_TEST_ID = false
            private set
        var ADS_TEST_SUIT = false
            private set
        var SHOP_DARK_VERSION = true
        val IGNORE_VIDEO_ADS = false

        private const val PROJECT_NAME = "Ninja"
        private const val BUNDLE_ID = "com.example.tapandrelax"
        private const val UPDATE_NUMBER = "0"
        var FB_SCRIPTS_URL = "https://www.game.example/mobile/"
            private set
        private const val DATA_URL = ""
        private const val DATA_SPLITTLER = "|"
        private const val GAME_RATEUS_LINK = ""
        private const val SHARE_IMAGE = "http://www.game.example/mobile/fb_share.png"

        /**
         * Read from IAPsController on every access rather than stored.
         */
        val IAP_ID_REMOVEADS: String
            get() = iAPsController.IAP_ID_REMOVEADS
        val IAP_ID_CRYSTALSPACK: Map<String, String>
            get() = iAPsController.IAP_ID_CRYSTALSPACK

        var SHARE_HASHTAG = "#examplegame"
            private set
        var TWITTER_LINK = "https://twitter.com/example_studio"
            private set
        var PRIVACY_POLICY_LINK = "https://www.dropbox.com/s/example/policy.txt?dl=0"
            private set

        val OS_tvOS = OSFactory.platformUtils.isTV()
        val FACEBOOK_AVAILABLE = !OS_tvOS
        var ADS_AVAILABLE = true
            private set

        /**
         * Counts all generated upgrades and bonuses over every world, including each world's
         * level-0 seed upgrade. The !! cannot fail because the keys come from the same maps.
         */
        fun prepare(): Int {
            var _result = 0
            UNLOCKS_UPGRADES.keys.forEach { _key ->
                _result += UNLOCKS_UPGRADES[_key]!!.size
            }
            UNLOCKS_BONUSES.keys.forEach { _key ->
                _result += UNLOCKS_BONUSES[_key]!!.size
            }
            return _result
        }

        var SCENE_CENTERED = true
            private set
        var GAME_FPS = 60f
            private set
        /**
         * Computed once from the starting GAME_FPS: 1 / 60 ≈ 0.0167.
         */
        var GAME_FPS_INV = 1f / GAME_FPS
            private set
        var SCREEN_SCALE = 1f
            private set
        var SCREEN_WIDTH = 0f
        var SCREEN_HEIGHT = 0f
        /**
         * This instance is built with zeros. PUSH_SCENE_SIZE writes into it rather than replacing
         * it, so references taken earlier stay current.
         */
        var SCREEN_SIZE = CGSize(SCREEN_WIDTH, SCREEN_HEIGHT)
            private set
        var SCREEN_CENTER_X = 0f
        var SCREEN_CENTER_Y = 0f
        var SCREEN_DIAGONAL = 0f
        var SCREEN_DIAGONAL_05 = 0f
        var SCREEN_SAFE_AREA_HEIGHT = 0f
        var SCREEN_PADDING_TOP = 0f
        var SCREEN_PADDING_BOTTOM = 0f
        var SCENE_HEIGHT = 0f
        var PIXELS_TO_VALUE = 0f
        var ASPECT_SCALE = 0f

        var ADS_INTERSTITIAL_BONUS_DAY_F_IAP = 0f
        var ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO = 0f
        var BALANCE_WITH_SLOWMO_UPGRADES = false
        var BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000 = false
        var BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA = 0
        var COMBO_LONG_MINLEVEL = 0
        var VISUAL_SKINCHANGE_SINGLE_PET_FAIL = false

        private var sizedFloatF = 0.0007267442f
        private var SCENE_RECT = CGRect()

        init {
            // Companion initializers run from top to bottom. This call must stay below sizedFloatF
            // and above every value further down that is built from SIZED_FLOAT or SCENE_HEIGHT_G.
            // If it moved lower, those values would be built from a zero height. It also throws
            // when Gdx.graphics reports a zero size, so Consts must not be touched before the
            // graphics backend has a surface.
            PUSH_SCENE_SIZE(CGSize(Gdx.graphics.width.f, Gdx.graphics.height.f))
        }

        // Scales a design value (in reference units) to the current scene or safe-area height
        fun SIZED_FLOAT(value: Float, round: Boolean = false, even: Boolean = false, useSafeArea: Boolean = false): Float {
            // sizedFloatF is 1/1376, so a design value of 1376 fills the whole chosen height.
            // Example: with SCENE_HEIGHT 1334, 256 becomes 256 * 1334 / 1376 ≈ 248.2.
            var result = value * sizedFloatF * (if (useSafeArea) SCREEN_SAFE_AREA_HEIGHT else SCENE_HEIGHT)
            // Setting even also rounds, so the parity check below always sees a whole number.
            if (round || even) result = MathUtils.round(result).toFloat()
            // Only a positive odd result is bumped, so 41 becomes 42. Float % keeps the sign, so
            // -135f % 2f is -1f and a negative odd result is returned unchanged.
            return if (even && result % 2f == 1f) result + 1f else result
        }

        // Recomputes all screen metrics, paddings and the scene height from the given scene size
        fun PUSH_SCENE_SIZE(_sceneSize: CGSize) {
            if (logginLevel >= 2) {
                println("SCENE SIZE = ${_sceneSize}")
            }
            // A zero in either dimension would drive SCENE_HEIGHT to 0 and make PIXELS_TO_VALUE
            // infinite, so it is rejected up front.
            if (_sceneSize.width == 0f || _sceneSize.height == 0f) {
                throw Exception("Consts instantiation erro")
            }
            val _width = _sceneSize.width
            val _height = _sceneSize.height
            SCENE_HEIGHT = _sceneSize.height
            ASPECT_SCALE = 1f
            SCREEN_WIDTH = _width
            SCREEN_HEIGHT = _height

            SCREEN_CENTER_X = _width * 0.5f
            SCREEN_CENTER_Y = _height * 0.5f

            SCREEN_SIZE.width = _width
            SCREEN_SIZE.height = _height
            SCREEN_DIAGONAL = Math.sqrt((_height * _height + _width * _width).toDouble()).toFloat()
            SCREEN_DIAGONAL_05 = SCREEN_DIAGONAL * 0.5f
            // Round screens get a band of density * 16 at the top and bottom before the safe
            // insets are applied.
            if (OSFactory.platformUtils.isRoundScreen()) {
                SCREEN_PADDING_TOP = Gdx.graphics.density * 16f
                SCREEN_PADDING_BOTTOM = SCREEN_PADDING_TOP
            }
            // Only the first two inset entries are read, as top then bottom. A shorter array
            // leaves the round-screen or earlier padding in place.
            val _safeInset = OSFactory.platformUtils.getSafeInsets()
            if (_safeInset.size >= 2) {
                // max() keeps the larger of the round-screen band and the inset. Both paddings
                // start from their current values, so a later call can raise them but never lower
                // them.
                SCREEN_PADDING_TOP = max(SCREEN_PADDING_TOP, _safeInset[0].f)
                SCREEN_PADDING_BOTTOM = max(SCREEN_PADDING_BOTTOM, _safeInset[1].f)
            }
            // Example: a height of 2340 with insets of 100 and 50 gives a safe area of 2190.
            SCREEN_SAFE_AREA_HEIGHT = (SCREEN_HEIGHT - SCREEN_PADDING_TOP - SCREEN_PADDING_BOTTOM)

            // The scene is capped first at the 750 x 1334 aspect of the width, then at the safe
            // area. Example: 1080 x 2340 gives round(1080 * 1334 / 750) = 1921, which is below a
            // 2190 safe area, so SCENE_HEIGHT is 1921.
            SCENE_HEIGHT = min(_height, MathUtils.round(_width * 1334f / 750f).toFloat())
            SCENE_HEIGHT = min(SCENE_HEIGHT, SCREEN_SAFE_AREA_HEIGHT)
            // The initializers below read SCENE_HEIGHT_G, not SCENE_HEIGHT, so both must be set
            // here.
            SCENE_HEIGHT_G = SCENE_HEIGHT

            SCREEN_SAFE_AREA_HEIGHT = max(SCREEN_SAFE_AREA_HEIGHT, SCENE_HEIGHT)

            // Example: SCENE_HEIGHT 1334 gives 0.5, and 1921 gives about 0.347. If the insets
            // leave no positive safe height, this float division yields an infinite or negative
            // value instead of throwing.
            PIXELS_TO_VALUE = 667f / SCENE_HEIGHT
        }

        var OS_SCALE = if (OS_tvOS) 1.5f else 1f
            private set
        /**
         * This val is evaluated once, when the companion is initialised, like every val below
         * built from SIZED_FLOAT or SCENE_HEIGHT_G. A later PUSH_SCENE_SIZE call does not update
         * it. Example: scale 1 and height 1334 give 1334, which is not above 1376, so false; on
         * tvOS the factor 1.5 gives 2001, so true.
         */
        val TEXTURES_IN_HD = SCREEN_SCALE * SCENE_HEIGHT_G * OS_SCALE > 1376f
        var GUI_TWEEN_POWER = 5f
            private set
        /**
         * Computed once from the starting power: 1 / (5 + 1) ≈ 0.167.
         */
        var GUI_TWEEN_F = 1f / (GUI_TWEEN_POWER + 1f)
            private set

        var LOCK_BUTTON_TAP_TIME_FOR_IAP = 30
            private set

        val BTN_B_SIZE = CGSize(SIZED_FLOAT(256f), SIZED_FLOAT(256f))
        val BTN_B_TEXT_POS = CGPoint(0f, SIZED_FLOAT(-140f, true))
        val BTN_M_SIZE = CGSize(SIZED_FLOAT(166f), SIZED_FLOAT(166f))
        val BTN_M_TEXT_POS = CGPoint(0f, SIZED_FLOAT(-125f, true))
        val BTN_S_SIZE = CGSize(SIZED_FLOAT(128f), SIZED_FLOAT(128f))
        /**
         * PUSH_SCENE_SIZE has already set ASPECT_SCALE to 1 by this point, so the _WITH_ASPECT
         * values equal their plain counterparts.
         */
        val BTN_S_SIZE_WITH_ASPECT = CGSize(SIZED_FLOAT(128f) * ASPECT_SCALE, SIZED_FLOAT(128f) * ASPECT_SCALE)
        val BTN_S_TEXT_POS = CGPoint(0f, SIZED_FLOAT(-90f, true))
        private val BTN_S_TEXT_POS_WITH_ASPECT = CGPoint(0f, SIZED_FLOAT(-90f, true) * ASPECT_SCALE)
        val BTN_S_SHIFT_X_2 = SIZED_FLOAT(128f, true) * (if (OS_tvOS) 2 else 1)
        var BTN_S_SHIFT_X_3 = (SIZED_FLOAT(256f, true) * (if (OS_tvOS) 2 else 1)) * ASPECT_SCALE
            private set
        val BTN_S_WITH_ASPECT_TEXT_SIZE = ASPECT_SCALE * 20f
        val BTN_MC_TEXT_POS = CGPoint(0f, SIZED_FLOAT(-100f, true))
        val BTN_MC_TEXT_POS_WITH_ASPECT = CGPoint(0f, SIZED_FLOAT(-100f, true) * ASPECT_SCALE)
        val BTN_BG_SIZE: Map<String, Float> = mutableMapOf(
            Pair("b", SIZED_FLOAT(256f)),
            Pair("m", SIZED_FLOAT(166f)),
            Pair("s", SIZED_FLOAT(128f))
        )
        val COIN_SIZE_M = CGSize(SIZED_FLOAT(32f) * 0.8275862f, SIZED_FLOAT(58f) * 0.8275862f)
        val BONUS_SIZE_M = CGSize(SIZED_FLOAT(140f), SIZED_FLOAT(140f))
        val BONUS_SIZE_POPUP = CGSize(SIZED_FLOAT(140f), SIZED_FLOAT(140f))

        val SIZE_1 = CGSize(SIZED_FLOAT(1f), SIZED_FLOAT(1f))
        private val SIZE_10 = CGSize(SIZED_FLOAT(10f), SIZED_FLOAT(10f))
        private val SIZE_18 = CGSize(SIZED_FLOAT(18f), SIZED_FLOAT(18f))
        val SIZE_30 = CGSize(SIZED_FLOAT(30f), SIZED_FLOAT(30f))
        val SIZE_40 = CGSize(SIZED_FLOAT(40f), SIZED_FLOAT(40f))
        private val SIZE_45 = CGSize(SIZED_FLOAT(45f), SIZED_FLOAT(45f))
        val SIZE_64 = CGSize(SIZED_FLOAT(64f), SIZED_FLOAT(64f))
        val SIZE_96 = CGSize(SIZED_FLOAT(96f), SIZED_FLOAT(96f))
        val SIZE_128 = CGSize(SIZED_FLOAT(128f), SIZED_FLOAT(128f))
        val SIZE_256 = CGSize(SIZED_FLOAT(256f), SIZED_FLOAT(256f))
        val SIZE_512 = CGSize(SIZED_FLOAT(512f), SIZED_FLOAT(512f))

        var TXT_S_SIZE = 18f
            private set
        val TXT_S_VSPACE = SIZED_FLOAT(34f, true)
        val TXT_PRICE_X_SHIFT = -SIZED_FLOAT(5f, true)
        /**
         * This adds the bottom padding known at initialisation time.
         */
        val PLATE_BOTTOM_HEIGHT = SIZED_FLOAT(220f, true) + SCREEN_PADDING_BOTTOM


        var FONT_UL = "HelveticaNeue-UltraLight"
            private set
        private val CACHED_FONT_UL_NODE = SKLabelNode(FONT_UL)

        var FONT_L = "HelveticaNeue-Light"
            private set
        private val CACHED_FONT_L_NODE = SKLabelNode(FONT_L)

        var FONT_R = "HelveticaNeue"
            private set
        private val CACHED_FONT_R_NODE = SKLabelNode(FONT_R)

        private const val FONT_M = "HelveticaNeue-Medium"
        private val CACHED_FONT_M_NODE = SKLabelNode(FONT_M)

        var FONT_B = "HelveticaNeue-Bold"
            private set
        private val CACHED_FONT_B_NODE = SKLabelNode(FONT_B)

        var FONT_CB = "HelveticaNeue-CondensedBold"
            private set
        private val CACHED_FONT_CB_NODE = SKLabelNode(FONT_CB)


        val TILE_M_RADIUS = SCENE_HEIGHT_G * 0.0475f
        val TILE_L_RADIUS = SCENE_HEIGHT_G * 0.0975f
        val PLATFORM_R = SCENE_HEIGHT_G * 0.05f
        private val BRIDGE_W = SCENE_HEIGHT_G * 0.05f
        /**
         * Ring radii grow by PI * 0.01 of the scene height per step. Example: with SCENE_HEIGHT_G
         * 1334 the radii are about 106.7, 148.6, 190.5, 232.4 and 274.4.
         */
        val ENEMY_ORBIT = floatArrayOf(
            SCENE_HEIGHT_G * 0.08f,
            SCENE_HEIGHT_G * (MathUtils.PI.f * 0.01f + 0.08f),
            SCENE_HEIGHT_G * (MathUtils.PI.f * 0.02f + 0.08f),
            SCENE_HEIGHT_G * (MathUtils.PI.f * 0.03f + 0.08f),
            SCENE_HEIGHT_G * (MathUtils.PI.f * 0.04f + 0.08f)
        )
        val ENEMY_R = SCENE_HEIGHT_G * 0.025f
        val ENEMY_ORBIT_SYMMETRY_STEP: Map<Int, Map<Float, MinMax>> = EnemyOrbitSymmetryStep()
        val PET_R = SCENE_HEIGHT_G * 0.025f

        var FAIL_PREVIEW_SCALE = 0.5f
            private set

        var ADS_INTERSTITIAL_INITIAL_INTERVAL = 15f
        var ADS_INTERSTITIAL_GOODEVENT_INTERVAL = 30f
        var ADS_INTERSTITIAL_INTERVALS: Map<Int, Float> = mapOf(Pair(0, 210f), Pair(6, 180f), Pair(14, 150f), Pair(39, 100f))
        var ADS_INTERSTITIAL_BONUS_MAX_IAP = 180f
        var ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO = 90f
        var ADS_INTERSTITIAL_BONUS_INCREMENT_IAP = 60f
        var ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO = 10f

        var ADS_BANNER_MIN_LEVEL = 2
        var ADS_INTERSTITIAL_MIN_LEVEL = 2
        var ADS_INTERSTITIAL_MIN_FAILS = 2
        var ADS_NATIVE_MIN_LEVEL = 4
        var ADS_NATIVE_HIDE_BANNER = true


        /**
         * World 3 has a level count and seeds but is not in this sequence. World 2 has 0 levels,
         * so the generators give it no bonuses and only its seed upgrade.
         */
        val WORLDS_SEQUENCE = intArrayOf(0, 1, 2, 1000)
        val TOTAL_LEVELS = TotalLevels(0 to 700, 1 to 500, 2 to 0, 3 to 1000, 1000 to 500)
        val WORLDS_UNLOCK_COSTS: MutableMap<Int, Int> = mutableMapOf(Pair(0, 0), Pair(1, 1000), Pair(2, -1), Pair(1000, 10000))
        val WORLDS_RANDOM_SEEDS: Map<Int, LongArray> = mutableMapOf(
            Pair(0, longArrayOf(111111111, 222222222, 333333333, 555555555)),
            Pair(1, longArrayOf(559559559, 337337337, 115115115, 357357357)),
            Pair(2, longArrayOf(894894894, 621621621, 321654987, 753195684)),
            Pair(3, longArrayOf(165823479, 365219874, 652874321, 365597413)),
            Pair(1000, longArrayOf(254951384, 658965422, 678954123, 668877441))
        )
        var  UNLOCKS_VIDEOADS_BONUS_LEVEL = 9
        var  UNLOCKS_VIDEOADS_BONUS_CHANCE = 0.0075f
        var  UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F = 1f * 0.1f
        var  UNLOCKS_PETSKIN_BONUS_LEVEL = 6
        var  UNLOCKS_PETSKIN_BONUS_CHANCE = 0.005f

        var  GOLD_MARKS_PUSH_LEVELS: Map<Int, Array<LevelId>> = mutableMapOf(
            Pair(0, arrayOf(LevelId(119, 25), LevelId(74, 23), LevelId(26, 24))),
            Pair(1, arrayOf(LevelId(89, 21), LevelId(14, 22))),
            Pair(1000, arrayOf(LevelId(9, 21))),
        )
            private set
        var  GOLD_MARKS_PROMO_SEQUENCE: Map<Int, Array<Int>> = mutableMapOf(
            Pair(0, arrayOf(25, 23, 24)),
            Pair(1, arrayOf(21))
        )
            private set
        var  GOLD_MARKS_PROMO_MIN_LEVEL = 25
            private set
        var  GOLD_MARKS_PROMO_LEVELS_DIST = 25
            private set
        var  MARKS: Map<Int, Array<MarkSet>> = MarksFactory()
            private set

        /**
         * Each world's table comes from its provider, which writes its own PseudoRandom seeds
         * before it generates. TOTAL_LEVELS must stay declared above.
         */
        val UNLOCKS_BONUSES: Map<Int, Array<BonusSet>> = mutableMapOf(
            Pair(0, UnlocksBonuses1()),
            Pair(1, UnlocksBonuses2()),
            Pair(2, UnlocksBonuses3()),
            Pair(3, UnlocksBonuses4()),
            Pair(1000, UnlocksBonusesProvider())
        )
        var  LEVEL_TILE_XSHIFT: Map<Int, Map<Int, Map<Int, Float>>> = mutableMapOf(
            Pair(0, mutableMapOf(
                    Pair(1,   mutableMapOf(
                    Pair(1, -0.25f),
                    Pair(2, -0.33f)
            ))))
        )
            private set

        /**
         * The keys are Any: 1f is a Float and 9 is an Int, so looking up the Int 1 does not find
         * the 1f entry.
         */
        var  LEVEL_FIX_SPEED: MutableMap<Int, MutableMap<Any, Float>> = mutableMapOf(
            Pair(0, mutableMapOf<Any, Float>(
                Pair(1f, 0.3f),
                Pair(9, 0.7f)
            ))
        )
            private set

        var  LEVEL_FIX_LENGTH: MutableMap<Int, MutableMap<Int, Int>> = mutableMapOf(
            Pair(0, mutableMapOf(
                Pair(1, 2),
                Pair(13, 3),
                Pair(15, 3),
                Pair(22, 4),
                Pair(40, 4),
                Pair(45, 4),
                Pair(50, 5),
                Pair(52, 2),
                Pair(57, 4),
                Pair(67, 5),
                Pair(68, 5)
            ))
        )
            private set

        var  LEVEL_WITHOUT_EFFECT: MutableMap<Int, MutableSet<Int>> = mutableMapOf(
            Pair(0, mutableSetOf(0)),
            Pair(1, mutableSetOf(0))
        )
            private set

        var  SHUFFLES_SPEED_IMPACT_SHIFT = 0.025f
        var  SHUFFLES_SPEED_IMPACT_MIN = 0.85f
        var  SHUFFLES_STYLE_IGNORE_MIN = 3f
        var  SHUFFLES_STYLE_IGNORE_MAX = 10f
        var  SHUFFLES_STYLE_IGNORE_SHIFT = 0.02f

        var  SHUFFLE_FIRST_SPEED_F = 0.85f

        var  DYNAMIC_SPEED_MAX_LEVEL = 99
        var  DYNAMIC_SPEED_FACTOR_FAILS_IGNORE = 5f
        var  DYNAMIC_SPEED_FACTOR_FAIL_SHIFT = 0.01f
        var  DYNAMIC_SPEED_FACTOR_FAIL_MIN = 0.85f
        var  DYNAMIC_SPEED_M_AVAILABLE = true
        var  DYNAMIC_SPEED_M_DELTA_POWER = 1f

        var  UPGRADE_REWARD_S = 100
        var  UPGRADE_REWARD_M = 150
        var  UPGRADE_REWARD_L = 200
        /**
         * Each world's provider puts its own upgrades before generateRandomUpgrades, which reads
         * upgrades.last() and throws on an empty list. LEVEL_WITHOUT_EFFECT, the UPGRADE_REWARD
         * values and BALANCE_WITH_SLOWMO_UPGRADES are read while this is built, so they must stay
         * declared above.
         */
        val UNLOCKS_UPGRADES: Map<Int, Array<Upgrade>> = mutableMapOf(
            Pair(0, UnlocksUpgradesProvider1()),
            Pair(1, UnlocksUpgradesProvider2()),
            Pair(2, UnlocksUpgradesProvider3()),
            Pair(3, UnlocksUpgradesProvider4()),
            Pair(1000, UnlocksUpgradesProvider5())
        )
        val UNLOCKS_UPGRADES_WLT: Map<Int, Set<String>> = UnlocksUpgradesWltProvider()

        var  COINS_BONUS_VIDEO_REWARD = 500
        var  COINS_BONUS_CONNECTED_FB = 1000
        var  COINS_BONUS_NEW_FRIEND = 1000
        var  SHARE_MIN_LEVEL = 2
            private set
        /**
         * f2 and f3 are copied from COINS_BONUS_VIDEO_REWARD at initialisation: 500 / 20 = 25 and
         * 500 / 2 = 250. Changing the reward later does not update them.
         */
        var  COINS_SHOP: MutableMap<String, Int> = mutableMapOf(
            Pair("p1", 20000),
            Pair("p2", 45000),
            Pair("p3", 100000),
            Pair("p4", 220000),
            Pair("f1", COINS_BONUS_CONNECTED_FB),
            Pair("f2", COINS_BONUS_VIDEO_REWARD / 20),
            Pair("f3", COINS_BONUS_VIDEO_REWARD / 2)
        )
            private set
        val  COINS_SHOP_STATISTIC_NAMES: Map<String, String> = mutableMapOf(
            Pair("p1", "S"),
            Pair("p2", "M"),
            Pair("p3", "L"),
            Pair("p4", "XL")
        )
        var  COINS_SHOP_ATTENTION_ITEMS: Set<String> = mutableSetOf("p3")
        var  COINS_PRESENT_AMOUNT = 500
        var  COINS_PRESENT_POSITION: MutableMap<Int, Map<Int, Int>> = mutableMapOf()
            private set

        var  DAILY_REWARD: MutableMap<Int, Int> = mutableMapOf(
            Pair(1, 200),
            Pair(2, 400),
            Pair(3, 600),
            Pair(4, 800),
            Pair(5, 1000),
            Pair(6, 1500),
            Pair(7, 2000)
        )
            private set

        var  DAILY_REWARD_FIRSTRUN_MINLEVEL = 4

        var  INTERVAL_INCOME_VALUE = 1
        var  INTERVAL_INCOME_PERIOD_MS = 2000
        var INTERVAL_INCOME_IDLE_SEC = 30

        var  COINS_TILE_F = 0.2f
        var  COINS_UPGRADE_F = 1f
        var  COINS_COMBO_LONG_F = 0.5f
        var  COINS_COMBO_LONG_MAX = 20f
        var  COINS_COMBO_FAST_F = 1.5f

        var  BOOSTER_FREE_CONTINUE = 2
        var  BOOSTER_FREE_SHUFFLE = 2
        var  BOOSTER_FREE_SUPERSHIELD = 1

        var  BOOSTER_COST_CONTINUE = 250
        var  BOOSTER_COST_CONTINUE_TILE_F = 50
        var  BOOSTER_COST_SHUFFLE = 750
        var  BOOSTER_COST_CONTINUEPEPPER = 500
        private var  BOOSTER_PLAY_WITH_RARE_SKIN = 250
        var  BOOSTER_COST_CHANGESKIN = 1000
        var  BOOSTER_COST_CHANGESKIN_COLOR = 1000

        var  BOOSTER_SUPERSHIELD_DURATION = 1
        var  BOOSTER_SUPERSHIELD_PET_RADIUS_F = 5f
        var  BOOSTER_CONTINUE_USE_FOR_PEPPER = 10
        var  BOOSTER_SHUFFLE_PUSH_IS_LOCKED = true

        var  BOOSTER_INGAME_BONUSES_AVAILABLE = true
        var  BOOSTER_COST_BONUS_SHIELD = 200
        var  BOOSTER_COST_BONUS_PETSPEED = 150
        var  BOOSTER_COST_BONUS_SLOWMO = 100

        /**
         * 500 / 2 = 250, fixed at initialisation like the shop entries.
         */
        var  BOOSTER_COST_EMERGENCY_SHIELD = COINS_BONUS_VIDEO_REWARD / 2
        var  BOOSTER_EMERGENCY_SHIELD_MINLEVEL = 9
        var  BOOSTER_EMERGENCY_SHIELD_MIN_TILE = 2
        var  BOOSTER_EMERGENCY_SHIELD_MIN_CRYSTALS_VIDEO = 900000
            private set

        var  BONUS_SLOWMO_FIX_F = 1f

        var  LEVEL_VERSION: MutableMap<Int, MutableMap<Int, Int>> = mutableMapOf(0 to mutableMapOf(7 to 9, 13 to 2, 15 to 1,
            30 to 4,
            50 to 1,
            67 to 2,
            99 to 3,
            143 to 1, 144 to 11, 177 to 1, 195 to 1, 211 to 1, 219 to 2, 213 to 1, 243 to 2, 267 to 4, 315 to 2, 323 to 1, 324 to 3, 342 to 1, 376 to 2, 377 to 1, 379 to 2, 391 to 1, 393 to 1, 394 to 1, 418 to 1, 446 to 1, 540 to 2, 554 to 2, 572 to 1, 574 to 1, 576 to 1, 627 to 1, 644 to 2, 648 to 3, 688 to 1), 1 to mutableMapOf(61 to 1, 67 to 1, 73 to 1, 91 to 1, 133 to 1))
            private set

        var  BONUS_TIMED_PET_DURATION = 5
        var  BONUS_TIMED_PET_SPEED_F = 2f

        var  BONUS_TIMED_ENE_DURATION = 7
        var  BONUS_TIMED_ENE_SPEED_F = 0.5f

        var  BONUS_PEPPER_COMPLETE_CHANCE_F = 1f
        var  BONUS_PEPPER_COMPLETE_CHANCE_A = 0.0075f
        /**
         * Example: level 19 or lower gives 0.33, level 40 gives 0.33 - 0.0075 * 21 = 0.1725, and
         * from about level 63 on the result is 0. All of these are then scaled by
         * BONUS_PEPPER_COMPLETE_CHANCE_F.
         */
        fun BONUS_PEPPER_COMPLETE_CHANCE(level: Int) : Float {
            val chance = 0.33f - BONUS_PEPPER_COMPLETE_CHANCE_A * (level.f - 19f)
            // Clamped to the range [0, 0.33]
            val clamped = if (chance < 0f) 0f else if (chance > 0.33f) 0.33f else chance
            return clamped * BONUS_PEPPER_COMPLETE_CHANCE_F
        }

        var  TUTOR_POPUP_BONUS_TIME = 180
        var  TUTOR_POPUP_UPGRADE_TIME = 180

        var VISUAL_SKINCHANGE_SINGLE_PET_LEVEL = true

        var  COMBO_FAST_MINLEVEL = 9
        var  COMBO_FAST_COOLDOWN = 0.8f / 60f
        var  COMBO_FAST_STARTAT = 2
        var  COMBO_FAST_BONUSDROP = floatArrayOf(20f, 15f, 12f, 11f, 10f, 9f, 8f, 8f, 7f, 7f, 7f, 6f)
        var  COMBO_FAST_BONUSDROP_REPLAY_MAX_ID = 1
        var  COMBO_FAST_SPEEDBONUS = 0.5f

        var  TILE_BADGE_MAX = 3


        var  NOTIFICATIONS_MIN_LEVEL = 5
        var  NOTIFICATION_DAY1 = 3
        var  NOTIFICATION_DAY2 = 5
        var  NOTIFICATION_DAY3 = 7
        var  NOTIFICATION_DAY4 = 10
        var  NOTIFICATION_DAY5 = 14


        var NOTIFICATION_REMOTE_DL = setOf(10, 20, 50, 100, 150, 200, 300, 400, 500, 600, 700, 800, 900, 1000)

        var RATE_LEVELS = setOf(19, 50, 100, 150, 200, 400, 800)
        private var  RATE_ALERT_MIN_LEVEL = 19
        private var  RATE_ALERT_ASK_LEVEL_STEP = 5

        private var  FACEBOOK_COUNT_NEW_FRIENDS_AFTER_SECONDS = 300.0

        private val RAD2DEG = (180.0f / MathUtils.PI.f)
        val DEG2RAD = (MathUtils.PI.f / 180.0f)

        fun GAME_VERSION(): String {
            return OSFactory.platformUtils.appVersion()
        }

        private var DEVICE_MODEL_NAME = "None"
        /**
         * Evaluated once while DEVICE_MODEL_NAME is still "None", so it is false. Assigning the
         * name later changes neither this nor the two flags derived from it.
         */
        private val DEVICE_IS_WEAK = DEVICE_MODEL_NAME == "iPhone 4" || DEVICE_MODEL_NAME == "iPad Mini 1"
        var DEVICE_WITH_LIGHT = true
            private set
        private val DEVICE_WITH_CROPNODES: Boolean = { !DEVICE_IS_WEAK }()
        private val DEVICE_WITH_METAL: Boolean = { !DEVICE_IS_WEAK }()
        var DEVICE_IS_OLD = true
            private set

        private var OS = "iOS"
        /**
         * Evaluated once from the starting OS value.
         */
        val OS_iOS: Boolean = { OS == "iOS" }()

        // Scatters bonus sets over the levels of a world, balancing the bonus kinds against each other
        fun generateRandomBonuses(bonuses: MutableList<BonusSet>, worldId: Int, startAt: Int) {
            // Levels from startAt up to levels - 4 are visited, so the last three levels never get
            // a bonus. A world with 0 levels produces nothing.
            val levels = TOTAL_LEVELS.get(worldId)
            var lastBonusAfter = 0
            var _bonus_coin = PseudoRandom.floatRand * 0.5f
            var _bonus_shield = PseudoRandom.floatRand * 0.3f
            var _bonus_slowmo = PseudoRandom.floatRand * 0.2f
            var _bonus_speed = PseudoRandom.floatRand * 0.2f
            var _bonus_pepper = 0f
            var _coefficientChance = 0.00f

            for (i in startAt until levels - 3) {
                // A level becomes eligible three levels after the previous bonus. World 1000 is
                // eligible on every level and always gets a bonus.
                if (++lastBonusAfter >= 3 || worldId == 1000) {
                    // Over successive eligible levels the placement chance climbs 0.33, 0.66,
                    // 0.99, 1.32. It resets once a bonus is placed.
                    _coefficientChance += 0.33f
                    if (PseudoRandom.floatRand < _coefficientChance || worldId == 1000) {
                        val b = BonusSet(
                            i,
                            1,
                            false,
                            1f,
                            0.05f,
                            0.25f,
                            0.2f,
                            0.3f,
                            Float2(5, 10)
                        )
                        // Each placed bonus raises all five kind weights, so a kind that is not
                        // picked becomes more likely later.
                        _bonus_coin += 0.1f * (0.5f + PseudoRandom.floatRand)
                        _bonus_shield += 0.08f * (0.5f + PseudoRandom.floatRand)
                        _bonus_slowmo += 0.06f * (0.5f + PseudoRandom.floatRand)
                        _bonus_speed += 0.06f * (0.5f + PseudoRandom.floatRand)
                        _bonus_pepper += 0.01f * (0.5f + PseudoRandom.floatRand)
                        // The size is checked before adding. The first, third and later
                        // odd-numbered bonuses take the else branch. The second, fourth and later
                        // even-numbered ones favour a single kind, which gets +3 chance while its
                        // weight drops to 0.
                        if (bonuses.size % 2 == 1) {
                            val rnd = PseudoRandom.floatRand * (_bonus_coin + _bonus_shield + _bonus_slowmo + _bonus_speed + _bonus_pepper)
                            if (rnd < _bonus_coin) {
                                b.chance_coin += 3f
                                b.value_coin = Float2(10, 25)
                                _bonus_coin = 0f
                            } else if (rnd < _bonus_coin + _bonus_shield) {
                                b.chance_shield += 3f
                                _bonus_shield = 0f
                            } else if (rnd < _bonus_coin + _bonus_shield + _bonus_slowmo) {
                                b.chance_slowmo += 3f
                                _bonus_slowmo = 0f
                            } else if (rnd < _bonus_coin + _bonus_shield + _bonus_slowmo + _bonus_speed) {
                                b.chance_speed += 3f
                                _bonus_speed = 0f
                            } else if (rnd < _bonus_coin + _bonus_shield + _bonus_slowmo + _bonus_speed + _bonus_pepper) {
                                b.chance_pepper += 3f
                                _bonus_pepper = 0f
                            }
                        } else {
                            // Each chance is scaled by a factor from 0.5 up to 1.5 when floatRand
                            // stays in [0, 1).
                            b.chance_coin *= (0.5f + PseudoRandom.floatRand)
                            b.chance_shield *= (0.5f + PseudoRandom.floatRand)
                            b.chance_slowmo *= (0.5f + PseudoRandom.floatRand)
                            b.chance_speed *= (0.5f + PseudoRandom.floatRand)
                            b.chance_pepper *= (0.5f + PseudoRandom.floatRand)
                        }
                        // When floatRand is above 0.75, the bonus gets the fixed 1000000 / 0 pair
                        // instead of a timed one.
                        if (PseudoRandom.floatRand > 0.75f) {
                            b.show_hide._0 = 1000000
                            b.show_hide._1 = 0
                        } else {
                            // For the level counts above, time stays within [30, 150] and the two
                            // parts add up to 180. Example: i = 100 allows floor(r * 140) + 30,
                            // which reaches at most 169; that is capped to 150, leaving 30 for the
                            // second part.
                            val time =
                                min(150, MathUtils.floor(PseudoRandom.floatRand * (150f - i.f * 0.1f)).i + 30)
                            b.show_hide._0 = time
                            b.show_hide._1 = 180 - time
                        }
                        bonuses.add(b)
                        lastBonusAfter = 0
                        _coefficientChance = 0f
                    }
                }
            }
        }


        // Appends upgrades for a world, each derived from the last upgrade in the list
        fun generateRandomUpgrades(upgrades: MutableList<Upgrade>, worldId: Int, startAt: Int, upWlt: Set<Int> = setOf(), upWlt_D: Int = 1, _bonus_01: Float = 1f, _bonus_02: Float = 1f) {
            val levels = TOTAL_LEVELS.get(worldId)
            // Precondition: upgrades must not be empty. ospU always holds the newest upgrade, and
            // each new one is compared with it or derived from it.
            var ospU = upgrades.last()
            var lastUpgradeAfter = 0
            var _bonus_04 = 0f
            var _bonus_05 = 0f
            var _bonus_06 = 0f
            // The last ten levels never get an upgrade. A world with fewer than twelve levels
            // keeps only its seed.
            for (i in startAt until levels - 10) {
                // Ten levels must pass since the previous upgrade, and each eligible level adds
                // 0.05 to the chance. World 1000 tries on every level.
                if (++lastUpgradeAfter >= 10 || worldId == 1000) {
                    _bonus_04 += 0.05f
                    if (PseudoRandom.floatRand < _bonus_04 || worldId == 1000) {
                        val rnd = PseudoRandom.floatRand
                        if (rnd < _bonus_05 && upWlt.contains(i % upWlt_D) && _bonus_02 > 0f) {
                            upgrades.add(Upgrade(i, 1, false, (i.f * 0.01f).i * 5 + 30, ospU.pet_speed, 0f, removalDelay = UPGRADE_REWARD_M))
                            upgrades.add(Upgrade(i + 1, 1, true, if (ospU.shields == 0) 1 else 0, ospU.pet_speed, ospU.luck, removalDelay = UPGRADE_REWARD_S))
                            if (LEVEL_WITHOUT_EFFECT[worldId] != null) {
                                LEVEL_WITHOUT_EFFECT[worldId]!!.add(i)
                            }
                            if (logginLevel >= 2) { println("UPGRADES: ${i} - ADDED EYES LOST") }
                            _bonus_04 = 0f
                            lastUpgradeAfter = 0
                            _bonus_05 = 0f
                        } else if (rnd < _bonus_06 && _bonus_01 > 0f) {
                            // _bonus_06 starts at 0 and only grows after a regular upgrade, so
                            // this branch cannot be taken before the first one.
                            val slowmoUpgrade = Upgrade(i, 1, true, ospU.shields, 0.33f, min(1f, ospU.luck + 0.2f), 0.7f, UPGRADE_REWARD_L)
                            val restoreUpgrade = Upgrade(i + 2, 1, true, ospU.shields, ospU.pet_speed, ospU.luck, removalDelay = UPGRADE_REWARD_S)
                            // With BALANCE_WITH_SLOWMO_UPGRADES false, no upgrade is added; the
                            // newest existing upgrade just receives the large reward. In both
                            // cases the counters reset.
                            if (BALANCE_WITH_SLOWMO_UPGRADES) {
                                upgrades.add(slowmoUpgrade)
                                upgrades.add(restoreUpgrade)
                            } else {
                                ospU.reward = UPGRADE_REWARD_L
                            }
                            _bonus_04 = 0f
                            lastUpgradeAfter = 0
                            _bonus_06 = 0f
                        } else {
                            // The shield count is 0 or 1 to 3, and the chance of 0 rises with the
                            // level. Pet speed is 1.0 to 1.5 in steps of 0.1. Luck is 0.1 to 0.9.
                            val _shields = if (PseudoRandom.floatRand > (0.5f - i.f * 0.0003f)) 0 else MathUtils.floor(PseudoRandom.floatRand * 3f + 1f).i
                            val _petSpeed = MathUtils.floor(PseudoRandom.floatRand * 6f) * 0.1f + 1f
                            val _luck = min(1f, MathUtils.floor(PseudoRandom.floatRand * 9f) * 0.1f + 0.1f)
                            // An exact repeat of the previous upgrade is dropped. lastUpgradeAfter
                            // is not reset, so the next level retries at a chance of 0.35.
                            if (_luck == ospU.luck && _shields == ospU.shields && _petSpeed == ospU.pet_speed) {
                                _bonus_04 = 0.3f
                            } else {
                                // Shields alternate. After an upgrade with shields comes one with
                                // 0. After 0 comes 1, or outside world 1000 sometimes 2.
                                val _upgradeShields = if (ospU.shields == 0) {
                                    if (_shields == 0) {
                                        if (worldId == 1000) 1 else (if (PseudoRandom.floatRand > (0.5f - i.f * 0.005f)) 1 else 2).also { println("i = ${i} - ${it}") }
                                    } else {
                                        if (_shields > 1) 1 else _shields
                                    }
                                } else {
                                    0
                                }
                                upgrades.add(Upgrade(i, 1, true, _upgradeShields, _petSpeed, _luck))
                                // Each regular upgrade makes the two special branches more likely
                                // next time, scaled by _bonus_01 and _bonus_02.
                                _bonus_06 += 0.15f * _bonus_01
                                _bonus_05 += 0.075f * _bonus_02
                                _bonus_04 = 0f
                                lastUpgradeAfter = 0
                            }
                        }
                        ospU = upgrades.last()
                    }
                }
            }
        }


        var WHATS_NEW_MIN_LEVEL = 999999

        // NativeTextureLoader (Java) reads s1..s4 through these getters.
        fun getEncodedLookupOne() = s1
        fun getEncodedLookupTwo() = s2
        fun getEncodedLookupThree() = s3
        fun getEncodedLookupFour() = s4
        val s1 = byteArrayOf(97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 110, 116, 101, 110, 116, 46, 67, 111, 110, 116,
                101, 120, 116, 87, 114, 97, 112, 112, 101, 114)
        val s2 = byteArrayOf(103, 101, 116, 80, 97, 99, 107, 97, 103, 101, 77, 97, 110, 97, 103, 101, 114)
        val s3 = byteArrayOf(97, 110, 100, 114, 111, 105, 100, 46, 99, 111, 110, 116, 101, 110, 116, 46, 112, 109, 46, 80,
                97, 99, 107, 97, 103, 101, 77, 97, 110, 97, 103, 101, 114)
        val s4 = byteArrayOf(103, 101, 116, 65, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 73, 110, 102, 111)
        val s100 = byteArrayOf(99, 111, 109, 46, 100, 105, 109, 111, 110, 118, 105, 100, 101, 111, 46, 108, 117, 99, 107,
                121, 112, 97, 116, 99, 104, 101, 114, 124, 99, 111, 109, 46, 99, 104, 101, 108, 112, 117, 115, 46, 108,
                97, 99, 107, 121, 112, 97, 116, 99, 104, 124, 99, 111, 109, 46, 102, 111, 114, 112, 100, 97, 46, 108,
                112, 124, 99, 111, 109, 46, 97, 110, 100, 114, 111, 105, 100, 46, 118, 101, 110, 100, 105, 110, 103, 46,
                98, 105, 108, 108, 105, 110, 103, 46, 73, 110, 65, 112, 112, 66, 105, 108, 108, 105, 110, 103, 83, 101,
                114, 118, 105, 99, 101, 46, 76, 65, 67, 75, 124, 99, 111, 109, 46, 97, 110, 100, 114, 111, 105, 100, 46,
                118, 101, 110, 100, 105, 110, 103, 46, 98, 105, 108, 108, 105, 110, 103, 46, 73, 110, 65, 112, 112, 66,
                105, 108, 108, 105, 110, 103, 83, 101, 114, 118, 105, 99, 101, 46, 67, 82, 65, 67, 124, 99, 111, 109,
                46, 97, 110, 100, 114, 111, 105, 100, 46, 118, 101, 110, 100, 105, 110, 103, 46, 98, 105, 108, 108, 105,
                110, 103, 46, 73, 110, 65, 112, 112, 66, 105, 108, 108, 105, 110, 103, 83, 101, 114, 118, 105, 99, 101,
                46, 76, 79, 67, 75, 124, 99, 111, 109, 46, 97, 110, 100, 114, 111, 105, 100, 46, 118, 101, 110, 100,
                105, 110, 103, 46, 98, 105, 108, 108, 105, 110, 103, 46, 73, 110, 65, 112, 112, 66, 105, 108, 108, 105,
                110, 103, 83, 101, 114, 118, 105, 99, 101, 46, 76, 85, 67, 75, 124, 99, 111, 109, 46, 97, 110, 100, 114,
                111, 105, 100, 46, 118, 101, 110, 100, 105, 110, 103, 46, 98, 105, 108, 108, 105, 110, 103, 46, 73, 110,
                65, 112, 112, 66, 105, 108, 108, 105, 110, 103, 83, 101, 114, 118, 105, 99, 101, 46, 67, 76, 79, 78,
                124, 99, 111, 109, 46, 97, 110, 100, 114, 111, 105, 100, 46, 118, 101, 110, 100, 105, 110, 103, 46, 98,
                105, 108, 108, 105, 110, 103, 46, 73, 110, 65, 112, 112, 66, 105, 108, 108, 105, 110, 103, 83, 101, 114,
                118, 105, 99, 101, 46, 67, 79, 73, 78)
    }
}
