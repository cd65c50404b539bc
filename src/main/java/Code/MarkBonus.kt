/*
 * Holds one set of bonuses as an optional array of key/value pairs, and keeps the bonuses
 * currently in effect as shared global state in the companion object. apply() first resets every
 * global to its neutral value. It then reads the bonus dict of the current markset from
 * MarksController and passes each pair to set_value, which stores recognised keys and skips values
 * of the wrong type. get_info turns one key/value pair into a display node coloured white when the
 * value helps and in the enemy colour when it hurts. The instance methods look up a single key or
 * wrap the dict in a MarkBonus_Info node.
 */
package Code

import RenneNor.SKNode
import kotlin.math.abs

/**
 * dict may be null; get_value then answers null for every key.
 */
class MarkBonus (val dict: Array<KeyValue> ?) {
    
    companion object {
        val DOT_SCALE = 0.2f;
        /**
         * Each global starts at the value reset() restores: multipliers at 1.0, chances and counts
         * at 0, flags at false.
         */
        var shields = 0;
        var pet_speed: Float = 1.0f;
        var slowmo: Float = 1.0f;
        var bonus_chance: Float = 0.0f;
        var bonus_time: Int = 0;
        var pepper_chance: Float = 0.0f;
        var additional_crystals: Int = 0;
        var super_shield_time = 0;
        var boosters_discount: Float = 1.0f;
        var super_shield_start = false;
        var free_continue = false;
        /**
         * Unlike the other chances, this defaults to -1.0; get_info shows a reduction only for
         * values above 0.
         */
        var less_monsters: Float = -1.0f; 
        var frighten_monster: Float = 0.0f;
        var overeaten_peppers: Float = 0.0f;
        var no_eyes: Boolean = false;
        var pet_size: Float = 1.0f;
        var dot = false;
        var no_ads = false;

        /**
         * Must list the same defaults as the field initialisers, so a new bonus field needs a line
         * here too. Clearing no_ads only clears the flag, since reset touches no adsController
         * state.
         */
        fun reset(){
            if(logginLevel >= 2){ println("MarkBonus :: reset"); }
            shields = 0;
            pet_speed = 1.0f;
            slowmo = 1.0f;
            bonus_chance = 0.0f;
            bonus_time = 0;
            pepper_chance = 0.0f;
            additional_crystals = 0;
            super_shield_time = 0;
            boosters_discount = 1.0f;
            super_shield_start = false;
            free_continue = false;
            less_monsters = -1.0f;
            frighten_monster = 0.0f;
            overeaten_peppers = 0.0f;
            no_eyes = false;
            pet_size = 1.0f;
            dot = false;
            no_ads = false;
        }
        
        /**
         * reset() runs first so that keys missing from the current markset fall back to defaults
         * instead of keeping values from a markset applied earlier. When the markset has no bonus
         * or its dict is null, everything stays at the defaults. Pairs are applied in array order,
         * so a duplicate key keeps its last usable value.
         */
        fun apply(){
            reset();
            val bonuses_object = MarksController.get_markset_current().bonus;
            val dict = bonuses_object?.dict;
            if(dict != null){
                if(logginLevel >= 2){ println("MarkBonus :: apply >> "+dict); }
                for(kv: KeyValue in dict){
                    set_value(kv.key, kv.value);
                }
            }
        }
        
        /**
         * Int and Boolean keys need exactly that boxed type; a Double such as 2.0 or a Long fails
         * the safe cast and returns early, leaving the field unchanged. Float keys go through
         * tryToDouble and getF, and a null result also leaves the field as it was. Unknown keys
         * match no branch and change nothing.
         */
        fun set_value(_key: String, _value: Any?){
            when(_key){
                "shields" -> shields = _value as? Int ?: return;
                "pet_speed" -> pet_speed = (_value?.tryToDouble()?.getF() ?: return);
                "slowmo" -> slowmo = (_value?.tryToDouble()?.getF() ?: return);
                "bonus_chance" -> bonus_chance = (_value?.tryToDouble()?.getF() ?: return);
                "bonus_time" -> bonus_time = _value as? Int ?: return;
                "pepper_chance" -> pepper_chance = (_value?.tryToDouble()?.getF() ?: return);
                "additional_crystals" -> additional_crystals = _value as? Int ?: return;
                "super_shield_time" -> super_shield_time = _value as? Int ?: return;
                "boosters_discount" -> boosters_discount = (_value?.tryToDouble()?.getF() ?: return);
                "super_shield_start" -> super_shield_start = _value as? Boolean ?: return;
                "free_continue" -> free_continue = _value as? Boolean ?: return;
                "less_monsters" -> less_monsters = (_value?.tryToDouble()?.getF() ?: return);
                "frighten_monster" -> frighten_monster = (_value?.tryToDouble()?.getF() ?: return);
                "overeaten_peppers" -> overeaten_peppers = (_value?.tryToDouble()?.getF() ?: return);
                "no_eyes" -> no_eyes = _value as? Boolean ?: return;
                "pet_size" -> pet_size = (_value?.tryToDouble()?.getF() ?: return);
                "dot" -> dot = _value as? Boolean ?: return;
                "no_ads" -> {
                    // Ads are disabled only when the value is true, and only if they are not
                    // already disabled. A false value sets the flag but calls nothing on
                    // adsController.
                    no_ads = _value as? Boolean ?: return;
                    if(no_ads && !adsController.disabled){
                        adsController.disable();
                    }
                }
            }
        }
        
        /**
         * Returns a NodeColor pairing the node with the colour chosen for it. isGood starts true
         * and each branch overwrites it before creating labels. The text lambdas read isGood when
         * they are called, not when they are defined, so labels pick up the colour set just before
         * them.
         */
        fun get_info(_key: String, _value: Any?): NodeColor{
            var enemy_c = Visual.set.enemy_color;
            // Packs the 0..1 colour components into a 0xRRGGBB int, e.g. r=1.0, g=0.5, b=0.0 gives
            // 255*65536 + 127*256 + 0 = 0xFF7F00.
            var clr: Int = ( ((((enemy_c.r*255f).toInt())*65536) + ((enemy_c.g*255f).toInt())*256 + (enemy_c.b*255f).toInt()).toInt() ) ;
            
            val _n = SKNode();
            var isGood = true;

            val text = { _text: String -> Mate.getNewLabelNode(if(isGood){ 0xFFFFFF; } else { clr; }, 20f, 1, AlignExt.baseline, Consts.FONT_B, _text) };
            // The combined price label is centred horizontally by shifting it left by half its
            // width.
            val text_price = { _text: String, _price: String -> 
                val _cmb = CombinedLabelNode.getCombinedLabelWithPrice(_text, 20.0f, _price, if(isGood){ 0xFFFFFF; } else { clr; }, Consts.FONT_B, Consts.FONT_B, 0f, true, "$"); 
                val _cmb_n = _cmb.node; _cmb_n.position.x = -_cmb.width*0.5f; 
                _cmb_n
            };
            // Formats a fraction as a percentage, dropping decimals when it is nearly whole
            val str_from_d: (Double) -> String = { d -> 
                val d1 = d*100f;
                val d_round = Math.round(abs(d1)).toDouble();
                if(abs(abs(d1) - d_round) < 0.1f){
                    "${Math.round(d1).toDouble().getI()}%"
                } else {
                    "${d1.getString1()}%"
                }
            }

            // A key not listed here leaves the node empty, and it is returned in white. Example
            // for str_from_d: 0.25 becomes 25.0, which is within 0.1 of 25, so it prints "25%";
            // 0.123 becomes 12.3, which is 0.3 from 12, so it uses getString1.
            when(_key){
                "shields" -> {
                    // A value that is not an Int returns the empty node; isGood is still true
                    // here, so it comes back white.
                    val _value_int: Int = _value as? Int ?: return NodeColor(

                        _n,
                        if(isGood){ 0xFFFFFF; } else { clr; }
                    
                    );

                    // Zero counts as not good, so "0" is shown without a sign in the enemy colour.
                    val isGood2 = _value_int > 0; isGood = isGood2;

                    val _s = _value_int.toString();

                    _n.addActor(text(if(isGood2){ "+"+_s } else { _s }));
                }
                "pet_speed" -> {
                    // Shown as the change from the 1.0 multiplier: 1.25 gives "+25%", 0.8 gives
                    // "-20%". The minus sign comes from the number itself, so only the good branch
                    // adds "+".
                    val d: Double? = if(_value != null){ _value.tryToDouble(); } else { null };
                    if(d == null){ return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; }); }
                    // Exactly 1.0 counts as not good and prints "0%".
                    val _isGood = (d?:0.0) > 1.0; isGood = _isGood;

                    if(_isGood){
                        _n.addActor(text("+"+str_from_d((d?:0.0)-1.0)));
                    } else {
                        _n.addActor(text(str_from_d((d?:0.0)-1.0)));
                    }
                }
                "slowmo" -> {
                    val d: Double? = if(_value != null){ _value.tryToDouble(); } else { null };
                    if(d == null){ return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; }); }
                    // The test is the reverse of pet_speed, so below 1.0 is good: 0.9 shows "-10%"
                    // in white and 1.2 shows "+20%" in the enemy colour.
                    val _isGood = (d?:0.0) < 1.0; isGood = _isGood;

                    if(_isGood){
                        _n.addActor(text(str_from_d((d?:0.0)-1.0)));
                    } else {
                        _n.addActor(text("+"+str_from_d((d?:0.0)-1.0)));
                    }
                }
                "bonus_chance" -> {
                    val d: Double? = 
                    if(_value != null){ _value.tryToDouble(); } else { null };
                    if(d == null){ return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; }); }
                    // A plain chance rather than a multiplier, so no 1.0 is subtracted: 0.05 shows
                    // "+5%".
                    val _isGood = (d?:0.0) > 0.0; isGood = _isGood;

                    if(_isGood){
                        _n.addActor(text("+"+str_from_d((d?:0.0))));
                    } else {
                        _n.addActor(text(str_from_d((d?:0.0))));
                    }
                }
                "bonus_time" -> {
                    val _value_int: Int = _value as? Int ?: return NodeColor(

                        _n,
                        if(isGood){ 0xFFFFFF; } else { clr; }
                    
                    );

                    val isGood2 = _value_int > 0; isGood = isGood2;

                    // Replaces the "$" placeholder in the localised text with the count, matching
                    // case.
                    val _s = Locals.getText("COMMON_secondsShort").replace("$",_value_int.toString(),false);

                    _n.addActor(text(if(isGood2){ "+"+_s } else { _s }));
                }
                "pepper_chance" -> {
                    val d: Double? = 
                    if(_value != null){ _value.tryToDouble(); } else { null };
                    if(d == null){ return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; }); }
                    // Any value that parses, including zero, is shown in white with a leading
                    // plus.
                    val _isGood = true; isGood = _isGood;

                    _n.addActor(text("+"+str_from_d((d?:0.0))));
                }
                "additional_crystals" -> {
                    val _value_int: Int = _value as? Int ?: return NodeColor(

                        _n,
                        if(isGood){ 0xFFFFFF; } else { clr; }
                    
                    );

                    val isGood2 = _value_int > 0; isGood = isGood2;

                    val _s = _value_int.toString();

                    // A positive count shows "+$" with the amount. Zero or a negative count takes
                    // the other branch, e.g. -3 shows "-$" with "3".
                    if(isGood2){
                        _n.addActor(text_price("+$", _s));
                    } else {
                        _n.addActor(text_price("-$", abs(_value_int).toString()));
                    }
                }
                "super_shield_time" -> {
                    val _value_int: Int = _value as? Int ?: return NodeColor(

                        _n,
                        if(isGood){ 0xFFFFFF; } else { clr; }
                    
                    );

                    val isGood2 = _value_int > 0; isGood = isGood2;

                    // Same pattern as bonus_time, but formatted with the short minutes text.
                    val _s = Locals.getText("COMMON_minutesShort").replace("$",_value_int.toString(),false);

                    _n.addActor(text(if(isGood2){ "+"+_s } else { _s }));
                }
                "boosters_discount" -> {
                    val d: Double? = 
                    if(_value != null){ _value.tryToDouble(); } else { null };
                    if(d == null){ return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; }); }
                    // Below 1.0 is good: 0.75 shows "-25%" in white.
                    val _isGood = (d?:0.0) < 1.0; isGood = _isGood;

                    if(_isGood){
                        _n.addActor(text(str_from_d((d?:0.0)-1.0)));
                    } else {
                        _n.addActor(text("+"+str_from_d((d?:0.0)-1.0)));
                    }
                }
                "super_shield_start" -> {
                    val _value_boolean: Boolean = _value as? Boolean ?: return NodeColor(

                        _n,
                        if(isGood){ 0xFFFFFF; } else { clr; }
                    
                    );

                    // No label is added for this key; only the colour carries the value. The same
                    // holds for dot and no_ads.
                    isGood = _value_boolean;
                }
                "free_continue" -> {
                    val _value_boolean: Boolean = _value as? Boolean ?: return NodeColor(

                        _n,
                        if(isGood){ 0xFFFFFF; } else { clr; }
                    
                    );
                    isGood = _value_boolean;
                    // When true, shows a zero price; when false, the node stays empty in the enemy
                    // colour.
                    if(_value_boolean){
                        _n.addActor(text_price("$", "0"));
                    }
                }
                "less_monsters" -> {
                    val d: Double? = 
                    if(_value != null){ _value.tryToDouble(); } else { null };
                    if(d == null){ return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; }); }
                    // Only positive values get a label, shown as a reduction: 0.3 gives "-30%".
                    // The default of -1.0 yields an empty node in the enemy colour.
                    val _isGood = (d?:0.0) > 0.0; isGood = _isGood;

                    if(_isGood){
                        _n.addActor(text("-"+str_from_d((d?:0.0))));
                    }
                }
                "frighten_monster" -> {
                    val d: Double? = 
                    if(_value != null){ _value.tryToDouble(); } else { null };
                    if(d == null){ return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; }); }
                    // Positive values are shown without a sign; zero or below leaves the node
                    // empty.
                    val _isGood = (d?:0.0) > 0.0; isGood = _isGood;

                    if(_isGood){
                        _n.addActor(text(str_from_d((d?:0.0))));
                    }
                }
                "overeaten_peppers" -> {
                    val d: Double? = 
                    if(_value != null){ _value.tryToDouble(); } else { null };
                    if(d == null){ return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; }); }
                    val _isGood = (d?:0.0) > 0.0; isGood = _isGood;

                    if(_isGood){
                        _n.addActor(text(str_from_d((d?:0.0))));
                    }
                }
                "no_eyes" -> {
                    val _value_boolean: Boolean = _value as? Boolean ?: return NodeColor(

                        _n,
                        if(isGood){ 0xFFFFFF; } else { clr; }
                    
                    );
                    // The test is reversed here: true means not good and is coloured with the
                    // enemy colour.
                    isGood = !_value_boolean;
                }
                "pet_size" -> {
                    val d: Double? = 
                    if(_value != null){ _value.tryToDouble(); } else { null };
                    if(d == null){ return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; }); }
                    // Below 1.0 is good: 0.9 shows "-10%" in white, and 1.5 shows "+50%" in the
                    // enemy colour.
                    val _isGood = (d?:0.0) < 1.0; isGood = _isGood;

                    if(_isGood){
                        _n.addActor(text(str_from_d((d?:0.0)-1.0)));
                    } else {
                        _n.addActor(text("+"+str_from_d((d?:0.0)-1.0)));
                    }
                }
                "dot" -> {
                    val _value_boolean: Boolean = _value as? Boolean ?: return NodeColor(

                        _n,
                        if(isGood){ 0xFFFFFF; } else { clr; }
                    
                    );
                    isGood = _value_boolean;
                }
                "no_ads" -> {
                    val _value_boolean: Boolean = _value as? Boolean ?: return NodeColor(

                        _n,
                        if(isGood){ 0xFFFFFF; } else { clr; }
                    
                    );
                    isGood = _value_boolean;
                }
            }

            return NodeColor(_n,if(isGood){ 0xFFFFFF; } else { clr; });
        }
    }
    
    /**
     * Scans the array in order and returns the first matching key's value. A missing key, a null
     * dict and a stored null value all return null and cannot be told apart.
     */
    fun get_value(_key: String) : Any?{
        if(dict != null){
            for(kv: KeyValue in dict){
                if(kv.key == _key){
                    return kv.value;
                }
            } 
        }
        return null;
    }

    /**
     * Passes the dict as it is, possibly null, along with the flag.
     */
    fun get_info_node(_dot: Boolean = false): MarkBonus_Info{
        return MarkBonus_Info(dict, _dot);
    }
}
