/*
 * Rebuilds a multi-page document description from a source file. init reads the source and sorts
 * its lines into header, current-document and footer buffers by marker lines, and counts the page
 * lines. createMulticontentDocumentWithSinglePageSources then builds the output as: the header,
 * stub entries for the pages before the current document, the rewritten current document, stubs
 * for the remaining pages, and the footer. writeDocument saves that output to the target file. The
 * shared index counter numbers pages across addPageStubs and addCurrentDocument, so both must run
 * after init and in layout order.
 */
package com.beldaren.jdlviewer.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import unnamed.StringDecoder;

public class XDLTweaker
{
    /**
     * Output buffer. init puts the header in first and writeDocument adds the footer last.
     */
    StringBuffer xdlDocument;
    /**
     * totalPages comes from the constructor, and page labels show totalPages + 1 as the total.
     * currentDocumentNumPages is counted by init and never reset, so a second init doubles it.
     */
    int totalPages,currentDocumentNumPages;
    StringBuffer currentDocument;
    StringBuffer documentHeader;
    StringBuffer documentFooter;
    /**
     * 0-based
     */
    int index = 0;
    String source;
    String target;

    // Second decoding pass: XORs each character with a key that repeats every five characters.
    private static String unscramble(String s)
    {
        char ac[] = s.toCharArray();
        for(int k = 0; k < ac.length; k++)
        {
            int j = ac[k];
            // k % 5 is always 0 to 4 here, so the default branch never runs. Because XOR undoes
            // itself, running unscramble twice gives back the input.
            switch(k % 5)
            {
            default:
                break;

            case 0: // '\0'
                j ^= 0x29; // ')'
                break;

            case 1: // '\001'
                j ^= 0x4d; // 'M'
                break;

            case 2: // '\002'
                j ^= 8;
                break;

            case 3: // '\003'
                j ^= 0x28; // '('
                break;

            case 4: // '\004'
                j ^= 0x60; // '`'
                break;
            }
            ac[k] = (char)j;
            if(k + 1 >= ac.length)
                return new String(ac);
        }
        return new String(ac);
    }

    public void addCurrentDocument()
    {
        // StringTokenizer skips empty tokens, so blank lines in the current document are dropped
        // from the output.
        StringTokenizer t = new StringTokenizer(currentDocument.toString(), StringDecoder.decode(""));
        while(t.hasMoreTokens()) 
        {
            String line = t.nextToken();
            if(line.indexOf(unscramble(StringDecoder.decode(""))) != -1)
            {
                String pn = unscramble(StringDecoder.decode(""));
                // The file name uses the current index without advancing it; only page-label lines
                // move the counter.
                String newFname = (new StringBuffer()).append(pn).append(index).toString();
                if(line.indexOf(unscramble(StringDecoder.decode(""))) != -1) 
                {
                    newFname = (new StringBuffer()).append(newFname).append(unscramble(StringDecoder.decode(""))).toString();
                } else
                {
                    newFname = (new StringBuffer()).append(newFname).append(unscramble(StringDecoder.decode(""))).toString();
                }
                xdlDocument.append((new StringBuffer()).append(newFname).append(StringDecoder.decode("")).toString());
            } 
            else
            {
                String newLine = line;
                if(line.indexOf(unscramble(StringDecoder.decode(""))) != -1)
                {
                    // Replaces the whole line with a page label. With index 2 and totalPages 4 the
                    // label holds 3 and 5, and index then becomes 3.
                    newLine = (new StringBuffer()).append(unscramble(StringDecoder.decode(""))).append(index + 1).append(unscramble(StringDecoder.decode(""))).append(totalPages + 1).append(unscramble(StringDecoder.decode(""))).toString();
                    index++;
                }
                xdlDocument.append((new StringBuffer()).append(newLine).append(StringDecoder.decode("")).toString());
            }
        }
    }

    public void writeDocument() throws IOException
    {
        // The footer is appended to the output here, so a second call writes it twice.
        xdlDocument.append(documentFooter);
        // FileWriter overwrites the target and writes with the platform default charset.
        FileWriter writer = new FileWriter(target);
        writer.write(xdlDocument.toString());
        writer.close();
    }

    public XDLTweaker(int pages, String inputFilename, String outputFilename)
    {
        source = inputFilename;
        target = outputFilename;
        totalPages = pages;
        xdlDocument = new StringBuffer();
        currentDocument = new StringBuffer();
        documentHeader = new StringBuffer();
        documentFooter = new StringBuffer();
    }

    public void addPageStub(int location)
    {
    }

    public void addPageStub(int location, String uri)
    {
    }

    public void addDocumentStub(String stub, String uri)
    {
    }

    public int getCurrentDocumentNumPages()
    {
        return currentDocumentNumPages;
    }

    public void getDocumentNativeName(int i)
    {
    }

    public void addPageStubs(int i)
    {
        // Each stub uses k for its entry, and k + 1 with totalPages + 1 for its label. With index
        // 0 and i 2, stubs 0 and 1 are written with labels 1 and 2, and index ends at 2.
        for(int k = index; k < index + i; k++)
        {
            xdlDocument.append((new StringBuffer()).append(unscramble(StringDecoder.decode(""))).append(k).append(unscramble(StringDecoder.decode(""))).toString());
            xdlDocument.append((new StringBuffer()).append(unscramble(StringDecoder.decode(""))).append(k + 1).append(unscramble(StringDecoder.decode(""))).append(totalPages + 1).append(unscramble(StringDecoder.decode(""))).toString());
            xdlDocument.append(unscramble(StringDecoder.decode("")));
        }

        index += i;
    }

    public void createMulticontentDocumentWithSinglePageSources(int i)
        throws IOException
    {
        init();
        if(i > 0)
            addPageStubs(i);
        addCurrentDocument();
        // The trailing stubs start wherever addCurrentDocument left index. With totalPages 5, i 2
        // and one label line in the document, the three trailing stubs use k 3, 4 and 5.
        if(totalPages - i > 0)
            addPageStubs(totalPages - i);
        writeDocument();
    }

    public void init()
        throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(source));
        String block = unscramble(StringDecoder.decode(""));
        String line;
        while((line = reader.readLine()) != null)  
        {
            // The first marker check runs before the line is filed, so that marker line lands in
            // the section it opens. The later check runs after, so its marker line stays in the
            // section it closes.
            if(line.indexOf(unscramble(StringDecoder.decode(""))) != -1)
                block = unscramble(StringDecoder.decode(""));
            if(block.equals(unscramble(StringDecoder.decode(""))))
                documentHeader.append((new StringBuffer()).append(line).append(StringDecoder.decode("")).toString());
            if(block.equals(unscramble(StringDecoder.decode(""))))
                currentDocument.append((new StringBuffer()).append(line).append(StringDecoder.decode("")).toString());
            if(block.equals(unscramble(StringDecoder.decode(""))))
                documentFooter.append((new StringBuffer()).append(line).append(StringDecoder.decode("")).toString());
            if(line.indexOf(unscramble(StringDecoder.decode(""))) != -1)
                block = unscramble(StringDecoder.decode(""));
            if(line.indexOf(unscramble(StringDecoder.decode(""))) != -1)
                currentDocumentNumPages++;
        } 
        // The header goes into the output only once the whole source has been read. The buffers
        // are appended to and never cleared, so a second init duplicates content.
        xdlDocument.append(documentHeader);
    }
}
