/*
 * Inherits everything except isLimited, which always returns false.
 */
package data.scripts.weapons;

public class Jc_rteffectA extends Jc_rteffect {

	@Override
	protected boolean isLimited(){
		return false;
	}
	
}
