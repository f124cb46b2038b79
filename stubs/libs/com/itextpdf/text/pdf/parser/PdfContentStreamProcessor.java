/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.PdfContentStreamProcessor (iText is served
 * only under the AGPL). Working replacement: OpenPDF's content stream handler parses the page
 * (fonts, text state, form XObjects); BT/ET and image XObjects reach the listener as they are met,
 * the decoded pieces of text once the stream has been parsed (OpenPDF hands text over per
 * context). Inline images (BI/ID/EI) are not reported.
 */
package com.itextpdf.text.pdf.parser;

import com.itextpdf.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfLiteral;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.parser.FinalText;
import com.lowagie.text.pdf.parser.ParsedText;
import com.lowagie.text.pdf.parser.ParsedTextImpl;
import com.lowagie.text.pdf.parser.PdfContentStreamHandler;
import com.lowagie.text.pdf.parser.TextAssembler;
import com.lowagie.text.pdf.parser.Word;

import java.util.List;

public class PdfContentStreamProcessor {

    private final RenderListener listener;

    public PdfContentStreamProcessor(RenderListener listener) {
        this.listener = listener;
    }

    public void processContent(byte[] contentBytes, PdfDictionary resources) {
        TextAssembler assembler = new Assembler();
        PdfContentStreamHandler handler = new PdfContentStreamHandler(assembler) {
            @Override
            public void invokeOperator(PdfLiteral operator, List<PdfObject> operands, com.lowagie.text.pdf.PdfDictionary res) {
                String name = operator.toString();
                if ("Do".equals(name)) {
                    com.lowagie.text.pdf.PdfDictionary xobjects = res == null ? null : res.getAsDict(PdfName.XOBJECT);
                    PdfObject xobject = xobjects == null ? null : xobjects.getDirectObject((PdfName) operands.get(0));
                    if (xobject instanceof PRStream && PdfName.IMAGE.equals(((PRStream) xobject).getAsName(PdfName.SUBTYPE))) {
                        listener.renderImage(new ImageRenderInfo((PRStream) xobject));
                        return;
                    }
                }
                super.invokeOperator(operator, operands, res);
                if ("BT".equals(name)) {
                    listener.beginTextBlock();
                } else if ("ET".equals(name)) {
                    listener.endTextBlock();
                }
            }
        };
        com.lowagie.text.pdf.PdfDictionary res = resources == null ? new com.lowagie.text.pdf.PdfDictionary() : resources.unwrap();
        // processContent reads no page of its own, so no reader is needed.
        new com.lowagie.text.pdf.parser.PdfTextExtractor(null, assembler).processContent(contentBytes, res, handler);
    }

    /** Hands every decoded piece of text to the listener; builds no text of its own. */
    private final class Assembler implements TextAssembler {
        @Override
        public void process(ParsedText text, String contextName) {
            listener.renderText(new TextRenderInfo(text));
        }

        @Override
        public void process(Word word, String contextName) {
            listener.renderText(new TextRenderInfo(word));
        }

        @Override
        public void process(FinalText text, String contextName) {
        }

        @Override
        public void renderText(FinalText text) {
        }

        @Override
        public void renderText(ParsedTextImpl text) {
        }

        @Override
        public FinalText endParsingContext(String contextName) {
            return null;
        }

        @Override
        public String getWordId() {
            return "";
        }

        @Override
        public void setPage(int page) {
        }

        @Override
        public void reset() {
        }
    }
}
