/*
 * Empty subclass that places Jc_asm_4 in this package as MissionDefinition.
 */
package data.missions.jc_asm_4;

import data.scripts.missions.Jc_asm_4;

public class MissionDefinition extends Jc_asm_4 {

}
