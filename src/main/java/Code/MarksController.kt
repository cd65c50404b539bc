/*
 * Keeps per-world pet skin ("mark") state in shared static maps: which marks are unlocked and
 * selected, rewarded video counts, shop badges and a one-off promo mark with its tickets. Unlocks
 * from purchases, videos, level progress and the server all go through unlock_mark, which badges
 * the shop, records the mark, shows a popup, applies a no_ads bonus, saves and asks for a server
 * sync. restartNeedPromoMarkPush picks a promo mark, and mark_current_get then returns it in place
 * of the saved choice until resetPromoMarkPush clears it. Unlocked sets go to and from the server
 * as a string of 0/1 digits indexed by mark id.
 */
package Code

class MarksController {
    companion object {
        /**
         * World index to mark ids flagged as new in the shop, until shop_rem_badge removes them.
         */
        var SHOP_BADGE = mutableMapOf<Int, MutableSet<Int>>()
        /**
         * World index to unlocked mark ids; a missing world is created holding only mark 0, so
         * mark 0 always counts as unlocked.
         */
        var MARK_UNLOCKED = mutableMapOf<Int, MutableSet<Int>>()
        var MARK_CURRENT = mutableMapOf<Int, Int>()   // по умолчанию 0

        /**
         * World index to mark id to the number of rewarded videos watched towards that mark.
         */
        var VIDEOS_SEEN = mutableMapOf<Int, MutableMap<Int, Int>>()

        /**
         * When non-null, mark_current_get returns this id instead of the player's stored choice.
         */
        var PROMO_MARK_PUSH: Int? = null
        var PROMO_MARK_PUSH_USED = mutableMapOf<Int, MutableSet<Int>>()
        /**
         * World index to the standLevel at the last promo offer, used as a cooldown.
         */
        var PROMO_MARK_PUSH_LAST_LEVEL = mutableMapOf<Int, Int>()

        var PROMO_MARK_HAVE_TICKETS = false
        var promoMarkTickets: MutableMap<String, Int>? = null

        /**
         * Clears any earlier promo first, so every early false leaves no promo active; returns
         * true only when a mark was chosen and stored in PROMO_MARK_PUSH.
         */
        fun restartNeedPromoMarkPush(): Boolean {
            PROMO_MARK_PUSH = null
            promoMarkTickets = null
            PROMO_MARK_HAVE_TICKETS = false

            if (!Mate.isConnectedToNetwork())
                return false

            if (Vars.standLevel < Consts.GOLD_MARKS_PROMO_MIN_LEVEL)
                return false

            if (BoostersController.have_fail_boosters_push())
                return false

            if (!Vars.standingInProgress(true))
                return false

            // кулдаун с прошлых самплов
            val lastPromoLevel = PROMO_MARK_PUSH_LAST_LEVEL.get(Vars.world) ?: -1000
            // A world with no earlier promo reads -1000, so the check passes; otherwise the promo
            // returns only once standLevel reaches lastPromoLevel + GOLD_MARKS_PROMO_LEVELS_DIST.
            if (lastPromoLevel + Consts.GOLD_MARKS_PROMO_LEVELS_DIST > Vars.standLevel)
                return false

            // нужно хотя бы несколько неудач
            val bestFail = Stats.getBestLevelFails()
            if (bestFail < 4)
                return false

            // есть ли вообще список для этого world
            if (Consts.GOLD_MARKS_PROMO_SEQUENCE[Vars.world] == null)
                return false

            // The required fail value falls by 0.05 for each unit of getF(standLevel) above 50:
            // with getF(standLevel) = 70, fReq = 7.0 - 20 * 0.05 = 6.0; at 30 it is 8.0.
            val fReq = 7.0f - ((getF(Vars.standLevel) - 50.0f) * 0.05f)

            if (getF(bestFail) < fReq)
                return false

            // перебираем sequence и берём первый подходящий
            for (markId in Consts.GOLD_MARKS_PROMO_SEQUENCE[Vars.world]!!) {
                // уже были в push?
                if (checkPromoMarkInUsed(markId))
                    continue

                // уже открыт?
                if (mark_unlocked_contains(markId))
                    continue

                PROMO_MARK_PUSH = markId

                // промо отметим как использованное, чтобы не повторно
                pushPromoMarkInUsed(markId)

                // для метки 25 в мире 0 выдаём билеты
                if (Vars.world == 0 && markId == 25)
                {
                    // Only mark 25 in world 0 comes with tickets: two of each kind.
                    promoMarkTickets = mutableMapOf<String, Int>()
                    promoMarkTickets!!.put("overeaten_peppers", 2)
                    promoMarkTickets!!.put("pepper_chance", 2)
                    PROMO_MARK_HAVE_TICKETS = true
                }

                return true
            }

            return false
        }

        /**
         * Leaves PROMO_MARK_HAVE_TICKETS and the used and cooldown records untouched.
         */
        fun resetPromoMarkPush() {
            PROMO_MARK_PUSH = null
            promoMarkTickets = null
        }

        /**
         * Updates the cooldown level on every call, even when the id was already recorded.
         */
        fun pushPromoMarkInUsed(id: Int) {
            PROMO_MARK_PUSH_LAST_LEVEL[Vars.world] = Vars.standLevel
            if (PROMO_MARK_PUSH_USED[Vars.world] == null)
            {
                PROMO_MARK_PUSH_USED[Vars.world] = mutableSetOf()
            }

            if (!PROMO_MARK_PUSH_USED[Vars.world]!!.contains(id))
            {
                PROMO_MARK_PUSH_USED[Vars.world]!!.add(id)
            }
        }

        fun checkPromoMarkInUsed(id: Int): Boolean {
            if (PROMO_MARK_PUSH_USED.get(Vars.world) != null)
            {
                return PROMO_MARK_PUSH_USED.get(Vars.world)!!.contains(id)
            }
            return false
        }

        /**
         * Spends one ticket on success. Starting from {overeaten_peppers: 2, pepper_chance: 2}:
         * pepper_chance is refused, overeaten_peppers succeeds twice and is removed, then
         * pepper_chance succeeds twice and the map becomes null.
         */
        fun havePromoMarkTicket(id: String): Boolean {
            if (PROMO_MARK_HAVE_TICKETS == false)
                return false

            if (promoMarkTickets == null)
                return false

            if (promoMarkTickets!!.containsKey(id) == true) {
                val iCount = promoMarkTickets!![id]
                if (iCount != null)
                {
                    if (iCount <= 0)
                        return false

                    // pepper_chance cannot be spent while any overeaten_peppers remain, so those
                    // are always used up first.
                    if (id == "pepper_chance")
                    {
                        val iCatCount = promoMarkTickets!!["overeaten_peppers"]
                        if (iCatCount != null && iCatCount > 0)
                            return false
                    }

                    // The last ticket of a kind removes its key; when no keys remain the map
                    // becomes null, and later calls return false even though
                    // PROMO_MARK_HAVE_TICKETS is still true.
                    if (iCount - 1> 0)
                    {
                        promoMarkTickets!!.put(id, iCount - 1)
                    }
                    else
                    {
                        promoMarkTickets!!.remove(id)
                        if (promoMarkTickets!!.size <= 0)
                        {
                            promoMarkTickets = null
                        }
                    }

                    println("havePromoMarkTicket - USED: ${id}")
                    return true
                }
                return false
            }

            return false
        }

        /**
         * Only puts a shop badge on marks whose push level equals n in the current world; it does
         * not unlock them.
         */
        fun levelNewReached(n: Int) {
            if (Consts.GOLD_MARKS_PUSH_LEVELS[Vars.world] != null)
            {
                for (pair in Consts.GOLD_MARKS_PUSH_LEVELS[Vars.world]!!)
                {
                    if (pair.level == n)  // достигнут уровень - добавить бейдж в магазин, если скин ещё не открыт
                    {
                        if (mark_unlocked_contains(pair.id, Vars.world) == false)
                        {
                            MarksController.shop_add_badge(pair.id, Vars.world)
                        }
                    }
                }
            }
        }

        /**
         * Collects the distinct product ids of every mark with an IAP cost, across all worlds.
         */
        fun iap_get_full_list(): Set<String>
        {
            var result = mutableSetOf<String>()

            for (key in Consts.MARKS.keys)
            {
                for (mark in Consts.MARKS[key]!!)
                {
                    if (mark.cost_iap != null)
                        result.add(mark.cost_iap!!)
                }
            }

            return result
        }

        /**
         * Unlocks the first mark in any world whose cost_iap matches; only a "purchase" status
         * also selects it and reports it, so a restore just unlocks. An unknown product id changes
         * nothing.
         */
        fun apply_iap(product_id : String, status : String,
                      price : String, priceMc: Long, currency : String)
        {
            for (key in Consts.MARKS.keys)
            {
                for (mark in Consts.MARKS[key]!!)
                {
                    if (mark.cost_iap == product_id)
                    {
                        MarksController.unlock_mark(mark.id, key)
                        gameCenter.saveProgress()
                        if (status == "purchase") {
                            MarksController.mark_current_set(mark.id, key)
                            // "a_b_c" splits into [a, b, c] and is reported as "Pet Skin: b-c";
                            // ids with fewer than three parts are not reported.
                            val s = product_id.split("_")
                            if (s.size >= 3)
                            {
                                statistic.iapGot("Pet Skin: ${s[1]}-${s[2]}", price, priceMc, currency)
                            }
                        }

                        return
                    }
                }
            }
        }

        fun get_markset_current(): MarkSet
        {
            return get_markset_from_id(mark_current_get())
        }

        /**
         * An unknown id falls back to the first mark of the current world, not of the requested
         * one.
         */
        fun get_markset_from_id(id: Int, world: Int? = null): MarkSet
        {
            val wIndex = world ?: Vars.world
            for (mark in Consts.MARKS[wIndex]!!)
            {
                if (mark.id == id)
                    return mark
            }

            return Consts.MARKS[Vars.world]!![0]
        }

        /**
         * The position of the mark in its world list is its shop page; an unknown id gives 0, the
         * same as the first page.
         */
        fun get_mark_page_from_id(id: Int, world: Int? = null): Int
        {
            val wIndex = world ?: Vars.world
            var i = 0

            for (mark in Consts.MARKS[wIndex]!!)
            {
                if (mark.id == id)
                    return i

                i++
            }
            return 0
        }

        /**
         * The badge, record and popup happen only on the first unlock, but the bonus, save and
         * sync steps run on every call.
         */
        fun unlock_mark(markId: Int, world: Int? = null, fromServer: Boolean = false)
        {
            val wIndex = world ?: Vars.world
            val mark = get_markset_from_id(markId, wIndex)

            if (!mark_unlocked_contains(markId, wIndex))
            {
                MarksController.shop_add_badge(markId, wIndex)
                mark_unlocked_insert(markId, wIndex)
                val pp = Popup_PetSkinUnlocked()
                pp.id = markId
                pp.world = wIndex

                Index.gui.addPopup(pp)
            }

            if (mark.bonus != null)
            {
                // A null dict gives the range 0..-1, which is empty.
                for (i in 0..(mark.bonus!!.dict?.size ?: 0) - 1)
                {
                    if (mark.bonus!!.dict!![i].key == "no_ads")
                    {
                        adsController.disable()
                    }
                }
            }

            Saves.push()
            Gui_Fail.waiting_for_interstitial = false

            // Unlocks that came from the server skip the sync request, so applying server data
            // does not trigger another upload.
            if (!fromServer)
                Server.set_wait_for_sync()
        }

        /**
         * Returns the first mark in the current world whose progress level equals the level
         * (standLevel by default); a null desiredTile matches any tile, and checkUnlocked skips
         * marks already unlocked.
         */
        fun get_progress_mark(desiredLevel : Int? = null, desiredTile: Int? = null,
                              checkUnlocked: Boolean = false): Int?
        {
            var level = desiredLevel ?: Vars.standLevel
            for (mark in Consts.MARKS[Vars.world]!!)
            {
                if (mark.progress != null && mark.progress!!.level == level)
                {
                    val tile = mark.progress!!.tile
                    // && binds tighter than ||, so this reads (desiredTile given and equal) or
                    // desiredTile not given.
                    if (desiredTile != null && tile == desiredTile || desiredTile == null)
                    {
                        if (!mark_unlocked_contains(mark.id, Vars.world) || !checkUnlocked)
                        {
                            return mark.id
                        }
                    }
                }
            }

            return null
        }
        /**
         * A mark counts as golden when it has an IAP cost; an unknown world or id gives false.
         */
        fun isGoldenSkin(markId: Int, world: Int): Boolean {
            if (Consts.MARKS[world] != null)
            {
                for (mark in Consts.MARKS[world]!!)
                {
                    if (mark.cost_iap != null && mark.id == markId)
                    {
                        return true
                    }
                }
                return false
            }
            return false
        }

        fun unlock_progress_mark()
        {
            // Uses the defaults, so it unlocks the progress mark of the current standLevel whether
            // or not it is already unlocked.
            val markId = get_progress_mark()
            if (markId != null)
            {
                unlock_mark(markId)
                statistic.skinUnlocked(markId, Vars.world, "progress")
            }
        }

        fun apply_progress_mark()
        {
            val markId = get_progress_mark()
            if (markId != null)
            {
                mark_current_set(markId)
            }
        }

        /**
         * Catch-up pass over all worlds: a progress mark unlocks when its level is strictly below
         * the world's saved level, so level 10 unlocks at a saved level of 11 but not 10.
         */
        fun check_progress_marks()
        {
            for (key in Consts.MARKS.keys)
            {
                for (mark in Consts.MARKS[key]!!)
                {
                    val progress = mark.progress
                    if (progress != null)
                    {
                        if (!mark_unlocked_contains(mark.id, key))
                        {
                            val standLevel = Vars.level[key]
                            if (standLevel != null && progress.level < standLevel) // значить мы прошли этот уровень
                            {
                                MarksController.unlock_mark(mark.id, key)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Has a side effect: reading a world with no set creates it as {0}.
         */
        fun mark_unlocked_contains(id: Int, world: Int? = null): Boolean
        {
            if (Consts.UNLOCK_ALL_SKINS)
                return true

            val wIndex = world ?: Vars.world

            // In presentation mode IAP marks are reported as locked even when recorded as
            // unlocked.
            if (Consts.PRESENTATION_MODE)
            {
                if (isGoldenSkin(id, wIndex))
                    return false
            }

            if (MARK_UNLOCKED[wIndex] == null)
            {
                MARK_UNLOCKED[wIndex] = mutableSetOf(0)
            }

            if (MARK_UNLOCKED[wIndex] != null)
                return MARK_UNLOCKED[wIndex]!!.contains(id)

            return false
        }

        /**
         * Reads MARK_UNLOCKED directly, so UNLOCK_ALL_SKINS and presentation mode do not apply
         * here and no default set is created.
         */
        fun mark_unlocked(productId: String): Boolean
        {

            for (key in Consts.MARKS.keys)
            {
                for (mark in Consts.MARKS[key]!!)
                {
                    if (mark.cost_iap == productId)
                    {
                        if (MARK_UNLOCKED[key] != null)
                            return MARK_UNLOCKED[key]!!.contains(mark.id)
                        else
                            return false
                    }
                }
            }

            return false

        }

        fun mark_unlocked_insert(id: Int, world: Int? = null) {
            val wIndex = world ?: Vars.world

            if (MARK_UNLOCKED[wIndex] == null)
            {
                MARK_UNLOCKED[wIndex] = mutableSetOf(0)
            }

            if (MARK_UNLOCKED[wIndex] != null)
                MARK_UNLOCKED[wIndex]!!.add(id)
        }

        fun mark_unlocked_count(world : Int? = null): Int {
            if (MARK_UNLOCKED[world ?: Vars.world] != null)
                return MARK_UNLOCKED[world ?: Vars.world]!!.count()

            // A world with no set returns 1, matching the {0} it would be created with.
            return 1
        }

        /**
         * The promo mark wins; otherwise the stored choice is returned only while it is still
         * unlocked, else 0.
         */
        fun mark_current_get(): Int {
            if (MarksController.PROMO_MARK_PUSH != null)
                return MarksController.PROMO_MARK_PUSH!!

            var mark = MARK_CURRENT[Vars.world] ?: 0
            if (mark_unlocked_contains(mark, Vars.world))
                return mark

            return 0;
        }

        /**
         * Does not check that the mark is unlocked; MarkBonus.apply runs after the new choice is
         * stored.
         */
        fun mark_current_set(markId: Int, world:Int? = null) {
            MARK_CURRENT[world ?: Vars.world] = markId
            MarkBonus.apply()

            statistic.skinSelected(markId, world ?: Vars.world, Vars.standLevel)

            Saves.push()
        }

        /**
         * The count is saved before it is checked. With cost_video = 3, the first two calls play a
         * sound and flag the shop pages for recheck; the third unlocks and selects the mark.
         */
        fun video_watched(markId: Int, world: Int? = null)
        {
            if (logginLevel >= 2)
                println("MarksController: video_watched - ${markId} - ${world ?: Vars.world}")

            val wIndex = world ?: Vars.world
            if (VIDEOS_SEEN[wIndex] == null)
                VIDEOS_SEEN[wIndex] = mutableMapOf()

            if (VIDEOS_SEEN[wIndex]!![markId] == null)
                VIDEOS_SEEN[wIndex]!![markId] = 0

            VIDEOS_SEEN[wIndex]!![markId] = VIDEOS_SEEN[wIndex]!![markId]!! + 1

            Saves.push()

            var info = video_get_info(markId, wIndex)
            if (info.first >= info.second)
            {
                unlock_mark(markId, wIndex)
                MarksController.mark_current_set(markId, wIndex)
                gameCenter.saveProgress()
                statistic.skinUnlocked(markId, wIndex, "video")
            }
            else
            {
                AudioController.playSound("reward_1")
                Gui_Fail_MarksShop_Pages.need_check = true
            }
        }

        /**
         * Returns (videos seen, videos required); an unknown id uses the fallback mark's
         * cost_video.
         */
        fun video_get_info(id: Int, world: Int? = null): Pair<Int, Int>
        {
            val wIndex = world ?: Vars.world
            val mark = get_markset_from_id(id, wIndex)
            return Pair(VIDEOS_SEEN[wIndex]?.get(id) ?: 0, mark.cost_video)
        }

        /**
         * The shop opens once more than the default mark 0 is unlocked in the current world.
         */
        fun shop_unlocked(): Boolean {
            if (Consts.UNLOCK_ALL_SKINS) // унлочка всего
                return true

            return mark_unlocked_count(Vars.world) > 1
        }

        fun shop_add_badge(id: Int, world: Int? = null) {
            // No badges are added while the shop is in focus.
            if (Gui_Fail_MarksShop.inFocus)
                return

            val wIndex = world ?: Vars.world
            if (SHOP_BADGE[wIndex] == null) {
                SHOP_BADGE[wIndex] = mutableSetOf()
            }

            if (SHOP_BADGE[wIndex] != null)
                SHOP_BADGE[wIndex]!!.add(id)
        }

        /**
         * Here id is a position in the world's mark list, converted to the mark id before removal;
         * positions out of range are ignored.
         */
        fun shop_rem_badge(id: Int, world: Int? = null) {
            val wIndex = world ?: Vars.world
            if (SHOP_BADGE[wIndex] == null) {
                return
            }
            if (Consts.MARKS[wIndex] != null && id < Consts.MARKS[wIndex]!!.size)
            {
                SHOP_BADGE[wIndex]!!.remove(Consts.MARKS[wIndex]!![id].id)
            }
        }

        /**
         * Turns the badged mark ids into page indices; marks on the same page collapse into one
         * entry.
         */
        fun shop_get_badge_pages(world: Int? = null): MutableSet<Int>
        {
            val wIndex = world ?: Vars.world
            var pages = mutableSetOf<Int>()
            if (SHOP_BADGE[wIndex] == null) {
                return pages
            }

            for (mark in SHOP_BADGE[wIndex]!!)
                pages.add(get_mark_page_from_id(mark, wIndex))

            return pages
        }

        fun shop_have_badge(world: Int? = null): Boolean {

            val wIndex = world ?: Vars.world

            if (SHOP_BADGE[wIndex] != null)
                return SHOP_BADGE[wIndex]!!.size > 0

            return false
        }

        /**
         * Encodes the unlocked set with one digit per mark id from 0 to the highest: {0, 2, 3}
         * gives "1011". The result also goes through server_set_mark_unlocked before it is
         * returned.
         */
        fun server_get_mark_unlocked(world : Int? = null): String?
        {
            val wIndex = world ?: Vars.world
            if (MARK_UNLOCKED[wIndex] == null || MARK_UNLOCKED[wIndex]!!.size <= 0)
                return null

            val mexMarkId = MARK_UNLOCKED[wIndex]!!.max()
            val dict = Array<Int?>(mexMarkId!! + 1)  {0}
            for (id in MARK_UNLOCKED[wIndex]!!)
                dict[id] = 1

            var result = ""
            for(i in dict.indices)
                result += dict[i].toString()

            server_set_mark_unlocked(result, wIndex)

            return result
        }


        /**
         * Each character position is a mark id; a '1' unlocks that mark if needed, and any other
         * character just moves to the next id, so "101" unlocks marks 0 and 2. Marks are never
         * removed.
         */
        fun server_set_mark_unlocked(server_str: String?, world: Int? = null)
        {
            val wIndex = world ?: Vars.world
            var markId = 0

            for (c in server_str!!)
            {
                if (c == '1')
                {
                    if (!mark_unlocked_contains(markId, wIndex))
                    {
                        unlock_mark(markId, wIndex, true)
                    }
                }

                markId++
            }
        }
    }
}
