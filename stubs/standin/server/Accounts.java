/*
 * Stand-in for the app's account service (a sign-in service: a plain stand-in), part of
 * StandInServer: the endpoints UserApi calls, under url() + "user/".
 */
package standin.server;

class Accounts {

    static void addTo(StandInServer server) {
    }
}
