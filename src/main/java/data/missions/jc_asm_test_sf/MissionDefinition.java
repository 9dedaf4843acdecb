/*
 * Empty subclass that places Jc_asm_test_sf in this package as MissionDefinition.
 */
package data.missions.jc_asm_test_sf;

import data.scripts.missions.Jc_asm_test_sf;

public class MissionDefinition extends Jc_asm_test_sf {

}
