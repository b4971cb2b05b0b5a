package com.fennorio.dms.common;

public class StringUtil {

  public static String replaceAll(String stringOne,String replacedString,String replacebleString){
  StringBuffer buffer =new StringBuffer();
  int start =0;
  int end =0;
  while ((end=stringOne.indexOf(replacedString,start))>=0){
  buffer.append(stringOne.substring(start,end)).append(replacebleString);
  start=end+replacedString.length();
  }
  buffer.append(stringOne.substring(start));
  return buffer.toString();
}
 public static boolean matchesWildcard(String text,String wild){
    int i=0,j=0;

    for (i=0,j=0;i<text.length();i++,j++){
        //text is left but the mask is used up - no match
        if (j>=wild.length()){
          return false;
        }
        char w=wild.charAt(j);
        char c=text.charAt(i);

        switch (w){
          case '*':
            //if the asterisk is the last character
            if (j>=(wild.length()-1))
              return true;

            //recursively check for a match for the remainder of the mask
            //at every remaining position in text
            for (int k=i;k<text.length();k++){
              if (matchesWildcard(text.substring(k),wild.substring(j+1)))
                return true;
            }
            return false;
          case '?':
            break;
          case '[':
            //if no character left then the mask has an illegal format
            if (j>=(wild.length()-1))
              return false;
            char charpre='\0';
            int l;
            for (l=j+1;l<wild.length();l++){
              char current=wild.charAt(l);
              //end of the list reached without a match
              if (current==']')
                return false;
              if (current=='-'){
                l++;
                if (l==wild.length())
                  return false;
                current=wild.charAt(l);
                //if the range is the last character
                if (current==']')
                  return false;
                //matched if text[i] is within the range
                if (c>=charpre && c<=current)
                  break;
              } else if (c==current){
                break;
              }
              charpre=current;
            }

            //advance the mask position to the end of the list
            while (l<wild.length() && wild.charAt(l)!=']')
              l++;
            j=l;
            break;
          default:
            //characters have to match exactly if not one of the above cases
            if (c!=w)
              return false;
            break;
        }
      }
        //the text is used up; the rest of the mask may only hold asterisks
        while (j<wild.length() && wild.charAt(j)=='*')
          j++;
        if (j==wild.length())
          return true;
        return false;

     }



}
