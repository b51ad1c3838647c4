/*
 * Holds the typed keys as characters together with one code string per key, and every edit touches
 * both, so index i in each refers to the same key; CandidateController feeds these pairs to the
 * engine by position.
 */
package unnamed;

import java.util.ArrayList;

class ComposingBuffer{
    final CandidateController owner;
    StringBuffer keyBuffer;
    ArrayList codes;

    ComposingBuffer(CandidateController candidateController){
        owner = candidateController;
        keyBuffer = new StringBuffer();
        codes = new ArrayList();
    }

    char charAt(int position){
       return  keyBuffer.charAt(position);
    }

    /**
     * On an empty buffer both calls throw, so callers check the length first.
     */
    void removeLast(){
        int keyLength = length();
        keyBuffer.delete(keyLength - 1, keyLength);
        codes.remove(keyLength - 1);
    }

    void appendKey(char key, String code){
        int keyBufferLength = length();
        keyBuffer.insert(keyBufferLength, key);
        codes.add(code);
    }
    void removeRange(int start, int end){
        keyBuffer.delete(start, end);
        codes.subList(start, end).clear();
    }

    String getCodeAt(int i){
        return (String) codes.get(i);
    }

    String substring(int start, int end){
        return keyBuffer.substring(start, end);
    }

    void clear2(){
        keyBuffer.delete(0,length());
        codes.clear();
    }

    int length(){
       return  keyBuffer.length();
    }


}
