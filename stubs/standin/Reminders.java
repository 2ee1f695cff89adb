/* Part of the STAND-IN hospital service (see HospitalService): the methods of one group of screens. */
package standin;

final class Reminders {

    static void register(HospitalService s) {
    }
}
