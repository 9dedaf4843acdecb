/*
 * Empty subclass that places Jc_asm_5 in this package as MissionDefinition.
 */
package data.missions.jc_asm_5;

import data.scripts.missions.Jc_asm_5;

public class MissionDefinition extends Jc_asm_5 {

}
