/*
 * Keeps a registry of players keyed by id in the companion's dict, each with per-world progress,
 * an avatar texture and profile fields that are persisted through Saves under keys built from the
 * id. Players are created on demand by getPlayer or the companion's local_load, both of which call
 * prepare to pick a texture, start an avatar download when no local file exists, and merge saved
 * progress. Progress only moves forward: setWorldProgress and local_load keep the greater l, or
 * the greater t when l ties, and set dirty flags so that update writes the changes later. Sprites
 * handed out by getAvatar are tracked so update can swap in newer textures and drop sprites that
 * lost their parent.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.SKTexture

class FacebookPlayer {
    /**
     * Assigned only in prepare; it is also the suffix of every Saves key and of the avatar file
     * name for this player.
     */
    var id: String = ""
        private set
    var name: String = ""
    var is_male: Boolean = true
    var lang: String  = ""
    var is_user: Boolean = false
    /**
     * Per-world progress keyed by world number; entries are mutated in place rather than replaced.
     */
    val progress: MutableMap<Int, LT> = mutableMapOf()
    /**
     * Seconds from Mate.currS() at the end of the last avatar download; 0.0 means update reloads
     * the avatar the next time it runs outside a game.
     */
    var avatar_last_load_time : Double = 0.0

    companion object {
        /**
         * Every known player keyed by id; only the key list is saved here, and each player saves
         * its own fields.
         */
        val dict: MutableMap<String, FacebookPlayer> = mutableMapOf()
        /**
         * Sprites from getAvatar while facebookController is ready, named by player id so update
         * can match them to their player.
         */
        val avatar: MutableList<SKSpriteNode> = ArrayList()

        var need_save: Boolean = false
        /**
         * Writes nothing unless facebookController is ready and need_save is set; force skips both
         * checks, which lets reset store an empty key list. Each player's own local_save then
         * writes only if that player's flag is set.
         */
        fun local_save(force : Boolean = false) {
            if (!facebookController.ready && !force) {
                return
            }
            if (!need_save && !force) {
                return
            }

            val my_array = mutableListOf<String>()

            for (p in this.dict.keys) {
                my_array.add(p)
            }

            Saves.setObject(my_array,"FacebookPlayer.dict.keys")

            for (p in this.dict.values) {
                p.local_save()
            }

            need_save = false

            if (logginLevel >= 2 ) {
                println("FACEBOOK PLAYER - SAVED")
            }
        }

        fun local_load() {
            if (!facebookController.ready) {
                return
            }

            val my_array = mutableListOf<String>()

            for (p in dict.keys) {
                my_array.add(p)
            }

            // The current keys are passed as the fallback, so with nothing stored the loop simply
            // reloads the players already present. New ids are built through prepare, which loads
            // their saved fields itself; existing players merge their saved fields.
            for (new_key in Saves.getObject<MutableList<String>>(my_array,"FacebookPlayer.dict.keys")) {
                if (dict[new_key] == null) {
                    val new_player = FacebookPlayer()
                    new_player.prepare(new_key)
                    dict[new_key] = new_player
                } else {
                    dict[new_key]!!.local_load()
                }
            }

            if (logginLevel >= 2 ) {
                println("FACEBOOK PLAYER - LOADED")
            }
        }

        /**
         * list includes the user as well; f_num counts only the entries that are not the user.
         */
        data class FriendList(val list: MutableList<FacebookPlayer>, val f_num: Int)

        /**
         * Matches exact l and t in the given world. Example: the user and two friends all at level
         * 3, tile 5 give a list of 3 and an f_num of 2. A negative level or tile returns an empty
         * result.
         */
        fun getPlayersInWLT(world: Int, level: Int, tile: Int): FriendList {
            var list: MutableList<FacebookPlayer> = mutableListOf()
            var f_num = 0

            if (tile < 0 || level < 0) {
                return FriendList(list, 0)
            }

            for (p in dict.values) {
                val pro = p.getWorldProgress(world)
                if (pro != null) {
                    if ((pro.l == level) && pro.t == tile) {
                        list.add(p)
                        if (!p.is_user) {
                            f_num += 1
                        }
                    }
                }
            }
            return FriendList(list, f_num)
        }

        fun getPlayersInWorld(world: Int): MutableList<FacebookPlayer> {
            var list: MutableList<FacebookPlayer> = mutableListOf()
            for (p in dict.values) {
                if (p.getWorldProgress(world) != null) {
                    list.add(p)
                }
            }
            return list
        }

        /**
         * Returns the first player with is_user set, in the map's insertion order, or null if
         * there is none.
         */
        fun getUser(): FacebookPlayer? {
            for (p in dict.values) {
                if (p.is_user) {
                    return p
                }
            }
            return null
        }


        fun getFriends(): MutableList<FacebookPlayer> {
            var list: MutableList<FacebookPlayer> = mutableListOf()
            for (p in dict.values) {
                if (!p.is_user) {
                    list.add(p)
                }
            }
            return list
        }

        /**
         * Never returns null: a missing id creates, prepares and stores a player, and sets
         * Server.wait_for_sync on each creation.
         */
        fun getPlayer(id: String, force: Boolean = false): FacebookPlayer {
            if (dict[id] == null) {
                val new_player = FacebookPlayer()
                new_player.prepare(id)
                Server.wait_for_sync = true
                dict[id] = new_player
            }

            return dict[id]!!
        }

        fun playersNum(): Int {
            return dict.size
        }

        /**
         * Saves if needed, then refreshes or prunes tracked sprites, and finally reloads stale
         * avatars when not in a game.
         */
        fun update() {
            if (FacebookPlayer.need_save) {
                FacebookPlayer.local_save()
            }

            var i: Int = 0
            // Index-based loop because entries are removed while iterating; after a removal, i -=
            // 1 followed by i += 1 keeps i on the same slot, so the element that shifted into it
            // is checked next.
            while (i < avatar.size) {
                if (avatar[i].parent_2 != null) {
                    val p = getPlayer(avatar[i].name!!)
                    if (avatar[i].texture != p.avatar_texture) {
                        avatar[i].texture = p.avatar_texture
                        if (logginLevel >= 2) {
                            println("FOUNT NEW AVATAR FOR ID = "+avatar[i].name!!+". REPLACED")
                        }
                    }
                } else {
                    val node = avatar[i]
                    avatar.remove(node)
                    i -= 1
                    if (logginLevel >= 2) {
                        println("AVATAR REMOVED FROM SET (" + avatar.size + ") = " + node.name!!)
                    }
                }
                i += 1
            }

            if (!Vars.inGame) {
                // reload avatars older than one day
                var d = Mate.currS() - 60.0 * 60.0 * 24.0
                for (p in dict.values) {
                    if (p.avatar_last_load_time < d) {
                        p.loadAvatar()
                    }
                }
            }
        }

        /**
         * Returns one node per level that has players in this world. The local dict shadows the
         * companion's registry here, so getPlayersInWorld still reads the registry. When
         * facebookController is not ready, a single placeholder avatar sits at center_pos under
         * the local progress level.
         */
        fun getAvatarsInW(world: Int, center_pos: CGPoint, f_pos: CGPoint, normal_size: Float, max_size: Float, x_spacing : Float): MutableMap<Int,SKNode> {
            var dict: MutableMap<Int,SKNode> = mutableMapOf()

            if (!facebookController.ready) {
                val node = SKNode()
                node.zPosition = 1f
                val av = getAvatar("",normal_size)
                av.position.x = center_pos.x
                av.position.y = center_pos.y
                av.zPosition = 1f
                node.addActor(av)
                dict[Vars.getProgress(world).level] = node

                return dict
            }

            // level -> (player id -> tile), so ids can be ordered by tile before layout.
            var avatar_dict: MutableMap<Int, MutableMap<String,Int>> = mutableMapOf()
            var user_level = -1
            for (p in getPlayersInWorld(world)) {
                val level_tile = p.getWorldProgress(world)
                if (level_tile != null) {
                    if (p.is_user) { user_level = level_tile.l }
                    if (dict[level_tile.l] == null) {
                        dict[level_tile.l] = SKNode()
                    }
                    if (avatar_dict[level_tile.l] == null) {
                        avatar_dict[level_tile.l] = mutableMapOf()
                    }
                    avatar_dict[level_tile.l]!![p.id] = level_tile.t
                }
            }

            for (level in avatar_dict.keys) {
                dict[level]!!.zPosition = 1f
                // Ascending by tile, so friends further along a level are placed further right.
                val list: MutableList<String> = avatar_dict[level]!!.entries.sortedWith(compareBy { it.value }).map { it.key }.toMutableList()

                // the user is not counted among the friends on their own level
                var f_count = list.size
                if (level == user_level) {
                    f_count = list.size - 1
                }

                var start_z = 0.01f
                // Friends get zPosition 0, then step downward by this amount, so earlier friends
                // draw over later ones; the user at 1 stays above all.
                var start_z_p_add = start_z/(getF(f_count)+1f)

                var x_small_spacing = x_spacing
                // With two or fewer friends, the full x_spacing is used between them; otherwise it
                // is divided by getF(f_count) - 1.
                if (f_count > 2) {
                    x_small_spacing = x_spacing/(getF(f_count)-1f)
                }

                if (list.size > 0) {
                    var i = 0
                    var x = 0f
                    var z_add = 0f
                    while (i < list.size) {
                        val p = getPlayer(list[i])
                        // The user is drawn at normal_size in the center; friends use max_size
                        // along a row starting at f_pos.
                        val av = getAvatar(p.id, if (p.is_user) normal_size else max_size)
                        if (p.is_user) {
                            av.position.x = center_pos.x
                            av.position.y = center_pos.y
                            av.zPosition = 1f
                        } else {
                            av.position.x = f_pos.x + x
                            av.position.y = f_pos.y

                            x += x_small_spacing
                            av.zPosition = z_add
                            z_add -= start_z_p_add
                        }

                        dict[level]!!.addActor(av)
                        i++
                    }
                }

            }

            return dict
        }

        /**
         * Returns null for level 0 with tile 0 and when nobody stands on that tile. Friends are
         * placed in the order getPlayersInWLT returns them, unsorted, using the same spacing and z
         * stepping as getAvatarsInW.
         */
        fun getAvatarsInWLT(world: Int, level: Int, tile: Int, center_pos: CGPoint, left_pos: CGPoint, normal_size: Float, max_size: Float, f_spacing : Float): SKNode? {
            if ((level == 0) and (tile == 0)) {
                return null
            }

            // Without facebookController only the local progress is known, so a placeholder
            // appears only on the tile that matches it.
            if (!facebookController.ready) {
                val lt = Vars.getProgress(world)
                if ((level == lt.level) and (tile == lt.tile)) {
                    val node = SKNode()
                    node.name = "avatars"
                    node.zPosition = 1f
                    val av = getAvatar("",normal_size)
                    av.position.x = center_pos.x
                    av.position.y = center_pos.y
                    node.addActor(av)

                    return node
                }

                return null
            }

            val fl = getPlayersInWLT(world, level, tile)

            if (fl.list.size > 0) {
                val node = SKNode()
                node.name = "avatars"
                node.zPosition = 1f

                var x_spauning = f_spacing
                if (fl.f_num > 2) {
                    x_spauning = f_spacing/(getF(fl.f_num)-1f)
                }

                var z = 0.01f
                var z_add = z/(getF(fl.f_num)+1f)


                var x = 0f
                var z_adding = 0f
                for (p in fl.list) {
                    val av = getAvatar(p.id, if (p.is_user) normal_size else max_size)

                    if (p.is_user) {
                        av.position.x = center_pos.x
                        av.position.y = center_pos.y
                        av.zPosition = 1f
                    } else {
                        av.position.x = left_pos.x + x
                        av.position.y = left_pos.y

                        x += x_spauning
                        av.zPosition = z_adding
                        z_adding -= z_add
                    }

                    node.addActor(av)
                }

                return node
            }

            return null
        }

        /**
         * When facebookController is not ready, the fallbacks in order are the gameCenter avatar,
         * the avatar_p texture, then zeroTexture; these sprites are neither named nor tracked, so
         * update never swaps them. Otherwise the sprite is named by id and registered for update,
         * and getPlayer may create the player and start a download.
         */
        fun getAvatar(id: String, size: Float = FacebookPlayerAvatar.SIZE_RESULTBAR): SKSpriteNode {

            if (!facebookController.ready) {
                if (gameCenter.ready) {
                    val t = gameCenter.avatar
                    if (t != null) {
                        val av = SKSpriteNode(t)
                        av.size.width = size
                        av.size.height = size
                        return av
                    }
                }

                val t = (TexturesController.tryGet("avatar_p"))
                val av = SKSpriteNode(if (t != null) t else TexturesController.zeroTexture)
                av.size.width = size
                av.size.height = size
                return av
            }

            val p = getPlayer(id)
            val av = SKSpriteNode(p.avatar_texture)
            av.name = id
            av.size.width = size
            av.size.height = size
            FacebookPlayer.avatar.add(av)
            return av
        }

        /**
         * The forced save overwrites the stored key list with an empty one; no per-player keys are
         * written or removed.
         */
        fun reset() {
            FacebookPlayer.dict.clear()
            FacebookPlayer.avatar.clear()
            FacebookPlayer.local_save(true)
        }

    }

    /**
     * Set first thing in prepare; reading it on a player that never went through prepare throws
     * UninitializedPropertyAccessException.
     */
    lateinit var avatar_texture: SKTexture
    private var is_new: Boolean = true
    var one_signal: String = ""

    /**
     * id must be set before is_user and getTextureFromFile, since both depend on it. A cached file
     * wins; otherwise non-users show avatar_f, the user keeps avatar_p, and a download starts.
     * Saved fields are merged last.
     */
    fun prepare(id: String) {
        if (logginLevel >= 2) {
            println("FACEBOOK PLAYER:: PREPARE FOR ID = "+id)
        }

        this.avatar_texture = TexturesController.get("avatar_p")
        this.id = id

        is_user = (facebookController.userID == id)

        val at = this.getTextureFromFile()
        if (at != null) {
            this.avatar_texture = at
            if (logginLevel >= 2) {
                println("FOUND TEXTURE IN FILE, APPLIED")
            }
        } else {
            if (!is_user) {
                this.avatar_texture = TexturesController.get("avatar_f")
            }
            this.loadAvatar()
        }
        this.local_load()
    }

    /**
     * True if this player has progress in the world and fp has none, or this player is ahead by l,
     * then by t. Example: (4,2) against (4,1) is true; equal progress is false.
     */
    fun haveHigherProgress(fp: FacebookPlayer, world: Int) : Boolean {
        if (this.progress[world] == null) { return false }
        if (fp.progress[world] == null) { return true }

        if (this.progress[world]!!.l > fp.progress[world]!!.l) { return true }
        if (this.progress[world]!!.l == fp.progress[world]!!.l) {
            if (this.progress[world]!!.t > fp.progress[world]!!.t) { return true }
        }

        return false
    }

    /**
     * Keeps progress forward-only. Example: stored (3,7) with lt (3,5) is unchanged; lt (4,1) sets
     * (4,1), so t may drop when l rises. A missing entry becomes (0,0) and counts as a change even
     * when lt is (0,0).
     */
    fun setWorldProgress(world: Int, lt: LTS,set_gd : Boolean = false) : Boolean {

        var changed: Boolean = false

        if (this.progress[world] == null) { this.progress[world] = LT(0, 0); changed = true }

        if (this.progress[world]!!.l < lt.l) {
            this.progress[world]!!.l = lt.l
            this.progress[world]!!.t = lt.t
            changed = true
        } else if (this.progress[world]!!.l == lt.l) {
            if (this.progress[world]!!.t < lt.t) {
                this.progress[world]!!.t = lt.t; changed = true
            }
        }

        // Only for the user and only when set_gd is true: mirrors lt into Vars.level and
        // Vars.levelTile under the same forward-only rule, asking Index for a progress check when
        // Vars.index is set.
        if (this.is_user && set_gd) {
            if (Vars.level[world] == null) {
                Vars.level[world] = lt.l
                Vars.levelTile[world] = lt.t
                if (Vars.index != null) {
                    Index.need_progress_check = true
                }
                // better_progress_loaded is set only when this world is the current one, and on
                // first entry only when lt.l is above 0.
                if (world == Vars.world && lt.l > 0) { Game.better_progress_loaded = true }
            } else {
                if ((Vars.level[world]!! < lt.l)) {
                    Vars.level[world] = lt.l
                    Vars.levelTile[world] = lt.t
                    if (Vars.index != null) {
                        Index.need_progress_check = true
                    }
                    if (world == Vars.world) { Game.better_progress_loaded = true }
                } else {
                    if((Vars.level[world]!! == lt.l)) {
                        if (Vars.levelTile[world]!! < lt.t) {
                            Vars.levelTile[world] = lt.t
                            if (Vars.index != null) {
                                Index.need_progress_check = true
                            }
                        }
                    }
                }
            }
        }

        // Skins are forwarded even when progress did not change.
        if (lt.skins != null) {
            MarksController.server_set_mark_unlocked(lt.skins!!, world)
        }

        // Sets the companion flag, so update saves, and the per-player flag, so the companion's
        // save actually writes this player.
        if (changed) {
            FacebookProgressBar.worldProgressChanged(world)

            FacebookPlayer.need_save = true
            need_save = true
        }

        if (logginLevel >= 2) {
            println("setWorldProgress " + world + ", " + lt + ", " + changed.toString())
        }

        return changed
    }

    fun getWorldProgress(world: Int) : LT? {
        if (this.progress[world] != null) {
            return this.progress[world]
        }
        return null
    }

    var avatar_on_load: Boolean = false
    fun loadAvatar() {
        // Only one download runs at a time; the flag stays set until the callback runs.
        if (this.avatar_on_load) { return }

        this.avatar_on_load = true

        AvatarLoader.loadFromFacebook(this.id) {
            val at = this.getTextureFromFile()
            if (at != null) {
                this.avatar_texture = at
                if (logginLevel >= 2) {
                    println("FOUND TEXTURE IN FILE, APPLIED 22")
                }
            }

            // Stamped even when no file was found after the download, so update waits another day
            // before trying again.
            this.avatar_last_load_time = Mate.currS()

            this.avatar_on_load = false
        }
    }

    // per-player save flag, separate from the companion's need_save
    private var need_save: Boolean = false
    /**
     * Progress is stored as two parallel maps, l values and t values, keyed by the world number as
     * a string.
     */
    fun local_save() {
        if (!this.need_save) { return }

        Saves.setObject(this.name,"FacebookPlayer_" + this.id + ".name")
        Saves.setObject(this.is_male,"FacebookPlayer_" + this.id + ".is_male")
        Saves.setObject(this.lang,"FacebookPlayer_" + this.id + ".lang")
        Saves.setObject(this.one_signal,"FacebookPlayer_" + this.id + ".one_signal")

        val progl = mutableMapOf<String,Int>()
        val progt = mutableMapOf<String,Int>()
        for (i in this.progress.keys) {
            progl[i.toString()] = this.progress[i]!!.l
            progt[i.toString()] = this.progress[i]!!.t
        }

        Saves.setObject(progl,"FacebookPlayer_" + this.id + ".progress_l")
        Saves.setObject(progt,"FacebookPlayer_" + this.id + ".progress_t")

        this.need_save = false
    }

    fun local_load() {
        if (logginLevel >= 2) {
            println("Save: "+this.id)
        }

        // Current values are the fallbacks, so missing keys leave fields as they are; stored
        // values overwrite them without any merge.
        this.name = Saves.getObject(this.name,"FacebookPlayer_" + this.id +".name")
        this.is_male = Saves.getObject(this.is_male,"FacebookPlayer_" + this.id +".is_male")
        this.lang = Saves.getObject(this.lang,"FacebookPlayer_" + this.id +".lang")
        this.one_signal = Saves.getObject(this.one_signal,"FacebookPlayer_" + this.id +".one_signal")

        // The defaults mirror current progress, so a missing save merges to no change.
        var progl = mutableMapOf<String,Int>()
        var progt = mutableMapOf<String,Int>()
        for (i in this.progress.keys) {
            progl[i.toString()] = this.progress[i]!!.l
            progt[i.toString()] = this.progress[i]!!.t
        }

        progl = Saves.getObject(progl,"FacebookPlayer_" + this.id + ".progress_l")
        progt = Saves.getObject(progt,"FacebookPlayer_" + this.id + ".progress_t")
        for (i in progl.keys) {
            // Entries are skipped when the t map lacks the key or getI gives null for it. Example:
            // in-memory world 1 at (5,2) with saved l 4, t 9 stays (5,2).
            if ((progt[i] != null) && (getI(i) != null)) {
                val index = getI(i)!!

                if (this.progress[index] == null) {
                    this.progress[index] = LT(0,0)
                    this.progress[index]!!.l = progl[i]!!
                    this.progress[index]!!.t = progt[i]!!
                } else {
                    if (this.progress[index]!!.l < progl[i]!!) {
                        this.progress[index]!!.l = progl[i]!!
                        this.progress[index]!!.t = progt[i]!!
                    } else if (this.progress[index]!!.l == progl[i]!!) {
                        if (this.progress[index]!!.t < progt[i]!!) {
                            this.progress[index]!!.t = progt[i]!!
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks for a local file named p + id + .png and returns null when none exists.
     */
    fun getTextureFromFile() : SKTexture? {
        return TexturesController.tryGetFromLocalFile("p" + this.id + ".png")
    }
}
