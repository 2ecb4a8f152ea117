/*
 * Generic result hook; both outcomes receive a payload of type T.
 */
package dictionary.english.applearningac_premium.data;

public interface Callback<T> {
    void onFailure(T data);
    void onSuccess(T data);
}
