// Part of the stand-in for the shop's backend server (see ShopServer): placeholder images and
// invoice PDFs.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/** Placeholder images and invoice PDFs. */
final class Documents {

    private Documents() {
    }

    /** A 96x96 PNG in one colour derived from the file name. */
    static byte[] placeholderPng(String fileName) throws IOException {
        int h = fileName.hashCode();
        // Mix the hash towards light, readable tones.
        Color colour = new Color(96 + (h & 0x9F), 96 + ((h >> 8) & 0x9F), 96 + ((h >> 16) & 0x9F));
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String number(double v) {
        return new BigDecimal(Double.toString(v)).stripTrailingZeros().toPlainString();
    }

    static String money(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }

    /** An A4 invoice: title, customer and address, one row per line, the total. */
    static byte[] invoicePdf(Model.Invoice inv) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            Writer w = new Writer(doc);
            String cur = inv.currency == null ? "" : inv.currency + " ";
            w.text(50, 16, "Invoice " + nz(inv.code) + (inv.date == null ? "" : " of " + inv.date));
            w.next(24);
            w.text(50, 10, "Customer: " + nz(inv.customer) + (inv.phone == null ? "" : "  (" + inv.phone + ")"));
            w.next(14);
            w.text(50, 10, "Address: " + nz(inv.address));
            w.next(28);
            w.text(50, 10, "Item");
            w.right(370, 10, "Quantity");
            w.right(460, 10, "Unit price");
            w.right(545, 10, "Total");
            w.next(18);
            if (inv.lines != null)
                for (Model.Line l : inv.lines) {
                    if (l == null) continue;
                    w.text(50, 10, nz(l.name));
                    w.right(370, 10, number(l.quantity) + " " + nz(l.unit));
                    w.right(460, 10, cur + money(l.unitPrice) + (l.unit == null ? "" : "/" + l.unit));
                    w.right(545, 10, cur + money(l.total));
                    w.next(14);
                }
            w.next(10);
            w.right(460, 12, "Total");
            w.right(545, 12, cur + money(inv.total));
            w.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Writes rows top-down, starting a new page when one is full. */
    private static final class Writer {
        private final PDDocument doc;
        private PDPageContentStream stream;
        private float y;

        Writer(PDDocument doc) throws IOException {
            this.doc = doc;
            newPage();
        }

        private void newPage() throws IOException {
            if (stream != null) stream.close();
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            stream = new PDPageContentStream(doc, page);
            y = page.getMediaBox().getHeight() - 60;
        }

        void next(float dy) throws IOException {
            y -= dy;
            if (y < 50) newPage();
        }

        void text(float x, float size, String s) throws IOException {
            stream.beginText();
            stream.setFont(PDType1Font.HELVETICA, size);
            stream.newLineAtOffset(x, y);
            stream.showText(printable(s));
            stream.endText();
        }

        void right(float x, float size, String s) throws IOException {
            String p = printable(s);
            text(x - PDType1Font.HELVETICA.getStringWidth(p) / 1000f * size, size, p);
        }

        void close() throws IOException {
            stream.close();
        }

        /** Characters the standard font cannot encode become '?'. */
        private static String printable(String s) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (Character.isWhitespace(c)) c = ' ';
                try {
                    PDType1Font.HELVETICA.encode(String.valueOf(c));
                    sb.append(c);
                } catch (IllegalArgumentException | IOException e) {
                    sb.append('?');
                }
            }
            return sb.toString();
        }
    }
}
