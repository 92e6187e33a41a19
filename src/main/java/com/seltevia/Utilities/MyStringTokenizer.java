package com.seltevia.Utilities;

/**
 * Splits a string into lines at each '\r' or '\n'.
 */
public class MyStringTokenizer
{
    private String fStr;
    private int fCurrentLoc = -1;
    
    public MyStringTokenizer(String str){
        fStr = str;
    }
    
    public int countTokens(){
        int numTokens = 0;
        // The last character is skipped, so a trailing line break adds no token. "\r\n" counts as
        // two breaks. Example: "a\nb" gives 1 + 1 = 2.
        for (int i=0; i < fStr.length()-1; i++){
            char character = fStr.charAt(i);
            if (character=='\r' || character=='\n'){
                numTokens++;
            }
        }
        numTokens++;
        return numTokens;
    }
    
    public String nextToken(){
        // fCurrentLoc starts at -1, then rests on the break that ended the previous token, unless
        // that token was the last. It equals the length once the last token has been returned.
        if (fCurrentLoc==fStr.length()){
            return null;
        }
        fCurrentLoc++;
        String token;
        int index = fCurrentLoc;
        while (true){
            if (index >= fStr.length()){
                token = fStr.substring(fCurrentLoc,fStr.length());
                fCurrentLoc = fStr.length();
                return token;
            }else if (fStr.charAt(index)=='\r' || fStr.charAt(index)=='\n'){
                // Adjacent breaks, as in "\r\n", yield an empty token.
                token = "";
                if (index!=fCurrentLoc){
                    token = fStr.substring(fCurrentLoc,index);
                }
                fCurrentLoc = (index == fStr.length()-1) ? fStr.length() : index;
                return token;
            }
            else{
                index++;
            }
        }
        }
}
