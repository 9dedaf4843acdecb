/*
 * Empty subclass that places Jc_asm_6 in this package as MissionDefinition.
 */
package data.missions.jc_asm_6;

import data.scripts.missions.Jc_asm_6;

public class MissionDefinition extends Jc_asm_6 {

}
