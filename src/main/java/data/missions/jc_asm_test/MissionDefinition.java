/*
 * Empty subclass that places Jc_asm_test in this package as MissionDefinition.
 */
package data.missions.jc_asm_test;

import data.scripts.missions.Jc_asm_test;

public class MissionDefinition extends Jc_asm_test {

}
