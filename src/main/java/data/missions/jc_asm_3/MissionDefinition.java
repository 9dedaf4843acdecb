/*
 * Empty subclass that places Jc_asm_3 in this package as MissionDefinition.
 */
package data.missions.jc_asm_3;

import data.scripts.missions.Jc_asm_3;

public class MissionDefinition extends Jc_asm_3 {

}
