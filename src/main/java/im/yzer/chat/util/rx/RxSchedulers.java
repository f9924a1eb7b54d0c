/*
 * Has no members, and its private constructor prevents instances.
 */
package im.yzer.chat.util.rx;

public class RxSchedulers {

    private RxSchedulers(){
        /* No instances */
    }

}
