/* Part of the STAND-IN hospital service (see HospitalService): the methods of one group of screens. */
package standin;

final class Prescriptions {

    static void register(HospitalService s) {
    }
}
