/*
 * Linear, unclamped scaling; r=750 gives size 1.5, damage 1.0.
 */
package data.scripts.weapons;

public class Jc_rceffectA extends Jc_rceffect {

	@Override
	public float getSizeMult() {
		return r/750f + 0.5f;
	}

	@Override
	public float getDamageMult() {
		return r/1000f + 0.25f;
	}
	
}
