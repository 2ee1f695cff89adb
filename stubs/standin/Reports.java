/* Part of the STAND-IN hospital service (see HospitalService): the methods of one group of screens. */
package standin;

final class Reports {

    static void register(HospitalService s) {
    }
}
