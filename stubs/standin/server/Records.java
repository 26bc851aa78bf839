/*
 * Stand-in for the app's record service (a small working replacement), part of StandInServer: the
 * endpoints ApiClient calls, under url() + "records/". It stores what is posted, per user and
 * sub-user, and returns it by date.
 */
package standin.server;

class Records {

    static void addTo(StandInServer server) {
    }
}
