/*
 * Computes per-level speed multipliers. onLevelNewReached accumulates a bonus while playing world
 * 0. levelStart turns that bonus into m_levelSpeedF for world 0 levels at or beyond the stored
 * level. getLevelSpeed separately lowers the speed of the current progress level after repeated
 * failures.
 */
package Code

class DynamicSpeedController {
    companion object {
        var M_w0_best_level_add: Float = 0.0F
        var m_levelSpeedF:Float = 1.0F

        fun onLevelNewReached(level: Int, world: Int) {
            // Only new levels 1..10 reached while in world 0 count. The world argument chooses a
            // step of 0.05, 0.025 or 0.0125 times DYNAMIC_SPEED_M_DELTA_POWER, and other values
            // add nothing.
            if(Vars.world== 0 && level<11 && level>0){
                if(world==0) {
                    M_w0_best_level_add+=0.05f* Consts.DYNAMIC_SPEED_M_DELTA_POWER
                }else{
                    if(world==1){
                        M_w0_best_level_add+=0.025f* Consts.DYNAMIC_SPEED_M_DELTA_POWER
                    }else{
                        if(world==2){
                            M_w0_best_level_add+=0.0125f* Consts.DYNAMIC_SPEED_M_DELTA_POWER
                        }
                    }
                }
                // Capped at 0.33, so the speed factor never exceeds 1.33.
                M_w0_best_level_add = kotlin.math.min(M_w0_best_level_add, 0.33f)
                println("DynamicSpeedController onLevelNewReached:: M_w0_best_level_add = "+ M_w0_best_level_add)
            }
        }

        fun levelStart(level:Int) {
            if(!Consts.DYNAMIC_SPEED_M_AVAILABLE) {
                m_levelSpeedF = 1f
                return
            }
            // The !! throws if no level is stored for the current world.
            var lvl_b = Vars.level[Vars.world]!!
            if(level >= lvl_b) {
                if (Vars.world == 0) {
                    // The bonus is full up to level 20 and fades linearly to 0 at level 70. For
                    // example, a bonus of 0.1 at level 45 gives 1 + 0.1*0.5 = 1.05.
                    var a: Float = kotlin.math.max(0f, 1f - ((getF(level) - 20f) / 50f))
                    var b: Float = kotlin.math.min(getF(1), a)
                    m_levelSpeedF = 1f + M_w0_best_level_add * b
                }else{
                    m_levelSpeedF = 1f
                }
            }else{
                m_levelSpeedF = 1f
            }
            println("DynamicSpeedController levelStart:: "+level+" -> "+ m_levelSpeedF)
        }

        fun getLevelSpeed(level: Int):Float {
            if(Vars.world==1000){
                return 1f
            }
            if(level>=Consts.DYNAMIC_SPEED_MAX_LEVEL) {
                return 1f
            }
            // Only the level matching the saved progress level is slowed, so replaying other
            // levels keeps full speed.
            if(level!=Vars.getProgress().level){
                return 1f
            }
            val fails = getF(Stats.getValue(key = "best_level_fails"))
            // Each fail beyond the ignored count lowers the factor by
            // DYNAMIC_SPEED_FACTOR_FAIL_SHIFT, and it never drops below
            // DYNAMIC_SPEED_FACTOR_FAIL_MIN.
            if(fails>Consts.DYNAMIC_SPEED_FACTOR_FAILS_IGNORE){
                return kotlin.math.max(Consts.DYNAMIC_SPEED_FACTOR_FAIL_MIN, 1f-Consts.DYNAMIC_SPEED_FACTOR_FAIL_SHIFT*(fails-Consts.DYNAMIC_SPEED_FACTOR_FAILS_IGNORE))
            }
            return 1f
        }
    }
}
