/*
 * Empty subclass that places Jc_asm_1 in this package as MissionDefinition.
 */
package data.missions.jc_asm_1;

import data.scripts.missions.Jc_asm_1;

public class MissionDefinition extends Jc_asm_1 {

}
