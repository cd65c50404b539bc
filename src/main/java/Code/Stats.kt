/*
 * Keeps per-world play statistics in a nested map keyed by world, then by stat name, plus two live
 * counters for the level in progress. levelStarted zeroes the live counters, and update and
 * jumpDone advance them. levelFailed folds them into the current world's totals. levelNewReached
 * and tileNewReached reset the best-progress fail counts, and getInfoNode reads the stored totals
 * to build one display row per stat.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.math.MathUtils
import kotlin.math.max

class Stats{
    companion object {
        var jumps_long = 0
        var time = 0
        var dict = mutableMapOf<Int, MutableMap<String, Int>>()
        fun update(){
            time++
        }
        /**
         * A null world means Vars.world. Reading a missing world or key inserts it with 0, so this
         * read also changes dict.
         */
        fun getValue(world:Int? = null, key:String):Int{
            val w = world ?:Vars.world
            if(dict[w] == null) dict[w] = mutableMapOf()
            if(dict[w]!![key] == null) dict[w]!![key]=0
            return dict[w]!![key]!!
        }
        fun setValue(world: Int?=null, key:String, value:Int){
            val w = world ?: Vars.world
            if(dict[w] == null) dict[w] = mutableMapOf()
            dict[w]!![key]=value
        }
        fun levelStarted(){time=0; jumps_long=0}
        fun levelFailed(level:Int, tile:Int){
            // Time is added and the jump run kept as a maximum whether or not Game.on_manal_exit
            // is set; only the fail counters below depend on it.
            setValue(key="time", value = getValue(key="time")+time)
            setValue(key="jumps_long", value = max(getValue(key="jumps_long"),jumps_long))
            if(!Game.on_manal_exit){
                setValue(key="fails", value = getValue(key="fails")+1)
                val pr=Vars.getProgress()
                // A failure counts toward best_level_fails only on the level stored as progress,
                // and toward best_tile_fails only when the tile also matches.
                if(pr.level==level) {
                    setValue(key = "best_level_fails", value = getValue(key = "best_level_fails") + 1)
                    if (pr.tile == tile) {
                        setValue(key = "best_tile_fails", value = getValue(key = "best_tile_fails") + 1)
                    }
                    getStatistic().levelFail(level, tile)
                }
            }
        }
        fun jumpDone(){
            jumps_long++
            setValue(key="jumps_total", value = getValue(key="jumps_total")+1)
        }
        fun levelNewReached(level: Int){
            // The fail count is passed on before it is reset to 0, so these two lines must keep
            // this order.
            DynamicSpeedController.onLevelNewReached(level, getValue(key="best_level_fails"))
            setValue(key="best_level_fails", value = 0)
            getStatistic().levelComplete(level)
        }
        fun tileNewReached(){
            setValue(key="best_tile_fails", value = 0)
        }
        val totalTimeInGame:Int
            get(){
                var time=0
                // Sums "time" over every world; a world without that key adds 0, and unlike
                // getValue no entry is created.
                dict.keys.forEach{time+=dict[it]!!["time"]?:0}
                return time
            }
        fun getFailsInWorld(world: Int? = null):Int{
            return getValue(world, "fails")
        }
        fun getBestLevelFails(world: Int? = null):Int{
            return getValue(world, "best_level_fails")
        }
        fun getInfoNode(world: Int? = null, scale: Float = 1f, text_v_space_f:Float = 1f):SKNode{
            val w = world?:Vars.world
            val node = SKNode()
            val tPosX=Consts.SIZED_FLOAT(scale*-100f, round = true)
            var nextTextPosY=0f
            // Each call places a label at the current row height with its icon to the left, then
            // moves the next row down by the scaled spacing, rounded to a whole number.
            fun addNode(text1:String, text2:String, img_id:String){
                val txt1 = CombinedLabelNode.getCombined2(
                    "$text1", Consts.TXT_S_SIZE*scale, 0xFFFFFF, Consts.FONT_L,
                    "$text2", scale*(Consts.TXT_S_SIZE*1.05f), 0xFFFFFF, Consts.FONT_B
                )
                txt1.node.position.x = tPosX
                txt1.node.position.y = nextTextPosY
                node.addActor(txt1.node)
                val img = SKSpriteNode(TexturesController.get(img_id))
                img.size.width = Consts.SIZE_30.width * scale * 0.75f
                img.size.height = img.size.width
                img.position.x = (txt1.node.position.x - Consts.SIZE_30.width * scale * 0.55f)
                img.position.y = (txt1.node.position.y + Consts.SIZE_30.width * scale * 0.39f)
                node.addActor(img)
                nextTextPosY = MathUtils.round(nextTextPosY - Consts.TXT_S_VSPACE * scale * text_v_space_f).toFloat()
            }
            val total=Consts.TOTAL_LEVELS[w]
            val level = Vars.level[w]!!
            // Example: total 11 and level 5 give floor(5000/10)/10 = 50.0; the last level, or a
            // world with one level, shows 100.
            val worldProgressPrecentage = if(total>1 && level+1!=total) MathUtils.floor(level.f * 1000f/(total.f - 1f))/10f else 100f
            if(worldProgressPrecentage>=100f) addNode(Locals.getText("STATS_worldProgress"), "100%", "gui_icon_stats_complete")
            else addNode(Locals.getText("STATS_worldProgress"),"${worldProgressPrecentage}%", "gui_icon_stats_complete")
            addNode(Locals.getText("STATS_fails"),"${getValue(w, "fails")}", "gui_icon_stats_fail")
            // Stored time is divided by 60 before conversion, so it counts 60 units per second.
            val hms = Mate.secondsToDHMS(getValue(w,"time")/60)
            var time = ""
            // Days or hours hide seconds: 0h 3m 7s shows minutes and seconds, while 1h 3m shows
            // hours and minutes only.
            if(hms.d > 0) time += "${Locals.getText("COMMON_daysShort").replace("$", hms.d.toString())} "
            if(hms.d > 0 || hms.h > 0) time += "${Locals.getText("COMMON_hoursShort").replace("$", hms.h.toString())} "
            if(hms.d > 0 || hms.h > 0 || hms.m>0) time += "${Locals.getText("COMMON_minutesShort").replace("$", hms.m.toString())} "
            if(hms.d <= 0 && hms.h <= 0) time += "${Locals.getText("COMMON_secondsShort").replace("$", hms.s.toString())} "
            addNode("${Locals.getText("STATS_playTime")} ","$time", "gui_icon_stats_time")
            addNode("${Locals.getText("STATS_dashesInRow")} ","${getValue(w, "jumps_long")}", "gui_icon_stats_jump")
            return node
        }
    }
}
