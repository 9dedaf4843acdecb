/*
 * Empty subclass that places Jc_asm_2 in this package as MissionDefinition.
 */
package data.missions.jc_asm_2;

import data.scripts.missions.Jc_asm_2;

public class MissionDefinition extends Jc_asm_2 {

}
