/*
 * Bundles a complete set of scene colors, four VisualSetGradientL and two VisualSetGradientR
 * gradients, petglow, petface, bgpart, shadow and glare values and three music levels, and blends
 * one set toward another. interpolateTo builds a fresh VisualSet field by field. It hands each
 * gradient to that gradient's own interpolateTo and lerps copies of the colors, so neither input
 * set is changed. A separate w/level/fraction key can be stored with setWLF and later checked with
 * isEqualToWLF.
 */
package Code

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class VisualSet (
        val base_color : Color,

        val gr_bg_t : VisualSetGradientL,
        val gr_bg_b : VisualSetGradientL,
        val gr_fr_t : VisualSetGradientL,
        val gr_fr_b : VisualSetGradientL,

        val m1_color : Color,
        val m2_color : Color,
        val gr_m1 : VisualSetGradientR,
        val gr_m2 : VisualSetGradientR,

        val enemy_color : Color,
        val map_enemy_color : Color,

        val popup_bg_color : Color,
        val popup_plate_color : Color,
        val popup_plate_color_noblur : Color,

        val bottom_plate_color : Color,

        val petglow_alpha : Float = 0f,
        val petglow_color : Color = Color.WHITE,
        val petglow_size : Float = Consts.PET_R*2f*Pet.scale,

        val petface_color : Color = Color.BLACK,

        val bgpart_n : Int = 80,
        val bgpart_color : Color = Color.WHITE,
        val bgpart_alpha : Float = 0.85f,
        val bgpart_speed : Float = 1f,

        val shadow_alpha : Float = 0f,

        val glare_color : Color,

        music_main : Float = 1f,
        music_hihat : Float = 0f,
        music_bass : Float = 0f

) {

    /**
     * Music levels arrive as constructor parameters but can be reassigned only inside this class,
     * which interpolateTo does on the set it builds.
     */
    var music_main = music_main; private set
    var music_hihat = music_hihat; private set
    var music_bass = music_bass; private set


    /**
     * Together with level and fraction this forms a key that holds -1 until setWLF is called; only
     * w is readable from outside.
     */
    var w : Int = -1
    private var level : Int = -1
    private var fraction : Float = -1f

    fun setWLF(w : Int, l : Int, f : Float) {
        this.w = w
        level = l
        fraction = f
    }

    /**
     * True only when all three stored values equal the arguments; fraction uses exact float
     * equality, so a value computed slightly differently counts as a mismatch.
     */
    fun isEqualToWLF(w : Int, l : Int, f : Float) : Boolean {
        if (this.w != w) {
            return false
        }

        if (level != l) {
            return false
        }

        if (fraction != f) {
            return false
        }

        return true
    }

    /**
     * Out-of-range fractions return one of the existing instances itself, not a copy. Between 0
     * and 1 the visual fields move 0.6 of ffraction: at ffraction 0.5 each color goes 30% of the
     * way to set.
     */
    fun interpolateTo(set : VisualSet, ffraction : Float) : VisualSet {
        when {
            ffraction <= 0f -> {
                return this
            }
            ffraction >= 1f -> {
                return set
            }
            else -> {
                // visuals move at 0.6 of the fraction, music at 0.8 of the smoothed fraction
                val fraction = ffraction*0.6f

                // libGDX Color.lerp changes the color it is called on, so each color is copied
                // first to leave both source sets untouched.
                val new_base_color = Color(base_color).lerp(set.base_color, fraction)

                val new_gr_bg_t = gr_bg_t.interpolateTo(set.gr_bg_t, fraction)
                val new_gr_bg_b = gr_bg_b.interpolateTo(set.gr_bg_b, fraction)
                val new_gr_fr_t = gr_fr_t.interpolateTo(set.gr_fr_t, fraction)
                val new_gr_fr_b = gr_fr_b.interpolateTo(set.gr_fr_b, fraction)

                val new_m1_color = Color(m1_color).lerp(set.m1_color, fraction)
                val new_m2_color = Color(m2_color).lerp(set.m2_color, fraction)
                val new_gr_m1 = gr_m1.interpolateTo(set.gr_m1, fraction)
                val new_gr_m2 = gr_m2.interpolateTo(set.gr_m2, fraction)

                val new_enemy_color = Color(enemy_color).lerp(set.enemy_color, fraction)
                val new_map_enemy_color = Color(map_enemy_color).lerp(set.map_enemy_color, fraction)

                val new_popup_bg_color = Color(popup_bg_color).lerp(set.popup_bg_color, fraction)
                val new_popup_plate_color = Color(popup_plate_color).lerp(set.popup_plate_color, fraction)
                val new_popup_plate_color_noblur = Color(popup_plate_color_noblur).lerp(set.popup_plate_color_noblur, fraction)

                val new_bottom_plate_color = Color(bottom_plate_color).lerp(set.bottom_plate_color, fraction)

                val new_petglow_alpha = petglow_alpha + (set.petglow_alpha - petglow_alpha)*ffraction*0.6f
                val new_petglow_color = Color(petglow_color).lerp(set.petglow_color, fraction)
                val new_petglow_size = petglow_size + (set.petglow_size - petglow_size)*ffraction*0.6f

                val new_petface_color = Color(petface_color).lerp(set.petface_color, fraction)

                // The count is blended as a float and converted back to an int through getF, getI
                // and MathUtils.round; 80 toward 40 at ffraction 0.5 gives 80 - 40*0.3 = 68 before
                // conversion.
                val new_bgpart_n = getI(MathUtils.round(getF(bgpart_n) + (getF(set.bgpart_n) - getF(bgpart_n))*ffraction*0.6f))
                val new_bgpart_color = Color(bgpart_color).lerp(set.bgpart_color, fraction)
                val new_bgpart_alpha = bgpart_alpha + (set.bgpart_alpha - bgpart_alpha)*ffraction*0.6f
                val new_bgpart_speed = bgpart_speed + (set.bgpart_speed - bgpart_speed)*ffraction*0.6f

                val new_shadow_alpha = shadow_alpha + (set.shadow_alpha - shadow_alpha)*ffraction*0.6f

                val new_glare_color = Color(glare_color).lerp(set.glare_color, fraction)

                // Music values are not passed here, so the new set starts with default music
                // levels that are overwritten just below; its w/level/fraction key starts at -1
                // rather than being copied.
                val ret = VisualSet(new_base_color, new_gr_bg_t, new_gr_bg_b, new_gr_fr_t, new_gr_fr_b,
                        new_m1_color, new_m2_color, new_gr_m1, new_gr_m2,
                        new_enemy_color, new_map_enemy_color,
                        new_popup_bg_color, new_popup_plate_color, new_popup_plate_color_noblur,
                        new_bottom_plate_color,
                        new_petglow_alpha, new_petglow_color, new_petglow_size,
                        new_petface_color,
                        new_bgpart_n, new_bgpart_color, new_bgpart_alpha, new_bgpart_speed,
                        new_shadow_alpha,
                        new_glare_color
                )

                // Music blends by getSwf(ffraction) scaled by 0.8, not by the 0.6 visual step.
                ret.music_main = music_main + (set.music_main - music_main)*getSwf(ffraction)*0.8f
                ret.music_hihat = music_hihat + (set.music_hihat - music_hihat)*getSwf(ffraction)*0.8f
                ret.music_bass = music_bass + (set.music_bass - music_bass)*getSwf(ffraction)*0.8f

                return ret

            }
        }
    }

}
