/*
 * Counts player-side revisions for each world and standLevel in a nested map. A combined version
 * adds the Consts.LEVEL_VERSION entry for the same pair to that count.
 */
package Code

class LevelVersion {
    companion object {
        var version_player = mutableMapOf<Int, MutableMap<Int, Int>>()

//        保持版本递增
        fun increment(
            world: Int?=null,
            standLevel: Int?=null,
        ) {
            // Null arguments fall back to the current Vars.world and Vars.standLevel, here and in
            // get.
            val world_ = world ?: Vars.world
            val standLevel_ = standLevel ?: Vars.standLevel
             if (version_player[world_] == null) version_player[world_] = mutableMapOf()
             // The first increment for a level stores 1 and later ones add 1, so three calls leave
             // 3.
             if (version_player[world_]!![standLevel_] == null) version_player[world_]!![standLevel_] = 1
             else version_player[world_]!![standLevel_] = version_player[world_]!![standLevel_]!! + 1

        }

        fun get(
            world: Int?=null,
            standLevel: Int?=null
        ): Int {
            val world_ = world ?: Vars.world
            val standLevel_ = standLevel ?: Vars.standLevel

            var result = 0
            // An absent entry in either map adds nothing; for example, a player count of 2 plus a
            // constant of 3 returns 5.
            if (version_player[world_] != null && version_player[world_]!![standLevel_] != null) {result += version_player[world_]!![standLevel_]!!}  // 玩家关卡版本
            if (Consts.LEVEL_VERSION[world_] != null && Consts.LEVEL_VERSION[world_]!![standLevel_] !=null) { result += Consts.LEVEL_VERSION[world_]!![standLevel_]!! }
            return result
        }

        /**
         * Unlike get, this has no Vars defaults and leaves out the Consts.LEVEL_VERSION part.
         */
        fun get_version_player(world: Int, standLevel:Int): Int{
            if (version_player[world] != null && version_player[world]!![standLevel] != null) {return version_player[world]!![standLevel]!!}  // 玩家关卡版本
            else return 0
        }
    }


}
