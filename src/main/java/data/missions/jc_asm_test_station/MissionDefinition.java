/*
 * Empty subclass that places Jc_asm_test_station in this package as MissionDefinition.
 */
package data.missions.jc_asm_test_station;

import data.scripts.missions.Jc_asm_test_station;

public class MissionDefinition extends Jc_asm_test_station {

}
