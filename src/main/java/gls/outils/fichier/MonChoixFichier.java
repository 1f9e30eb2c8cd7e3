/*
 * Modal dialog that asks for a file path, made of a label, an editable text field, a browse button
 * and a Cancel/Ok button pair. A call to afficher shows the dialog and blocks until Cancel or Ok
 * hides it, then returns whatever the text field holds. Browsing fills both the text field and the
 * stored File. Cancel empties the field, so afficher then returns an empty string.
 */
package gls.outils.fichier;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MonChoixFichier extends JDialog implements ActionListener {
    private String monFiltre = "*";
    private JPanel jpBoutons;
    private JLabel jlLibelle;
    private JTextField jtChemin;
    private JButton jbAnnuler, jbOk, jbParcourir;
    /**
     * Set only by a successful browse, so getFile, getFolder and getFileName reflect the last
     * browsed file, not text typed into the field; while it is null the two getters return an
     * empty string.
     */
    private File file = null;

    public MonChoixFichier(String libelle, String monFiltre) {
        Container ct = getContentPane();

        jpBoutons = new JPanel(new GridLayout(1, 2));

        jlLibelle = new JLabel(libelle);
        jtChemin = new JTextField();
        jbAnnuler = new JButton("Annuler");
        jbOk = new JButton("Ok");
        jbParcourir = new JButton("Parcourir");

        this.monFiltre = monFiltre;

        // Each button sends its action command to actionPerformed, which branches on these
        // strings, so the names must match there.
        jbParcourir.addActionListener(this);
        jbParcourir.setActionCommand("parcourir");
        jbAnnuler.addActionListener(this);
        jbAnnuler.setActionCommand("annuler");
        jbOk.addActionListener(this);
        jbOk.setActionCommand("ok");

        jpBoutons.add(jbAnnuler);
        jpBoutons.add(jbOk);

        // One row of four cells: label, path field, browse button, and the two-button panel as the
        // last cell.
        ct.setLayout(new GridLayout(1, 4));

        ct.add(jlLibelle);
        ct.add(jtChemin);
        ct.add(jbParcourir);
        ct.add(jpBoutons);

        // Modality is what makes show() in afficher block until actionPerformed calls
        // setVisible(false).
        setModal(true);
        pack();
    }

    public String afficher() {
        this.show();
        return this.getPath();
    }

    public String getPath() {
        return jtChemin.getText();
    }

    private void setPath(String chemin) {
        jtChemin.setText(chemin);
    }

    public String getFolder() {
        String retour = "";

        if (file != null)
            retour = file.getParent();

        return retour;
    }

    public String getFileName() {
        String retour = "";

        if (file != null)
            retour = file.getName();

        return retour;
    }

    public File getFile() {
        return file;
    }

    private void setFile(File file) {
        this.file = file;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser fc;
        String message;

        message = e.getActionCommand();

        if (message.equals("parcourir")) {
            fc = new JFileChooser();
            // The chooser filter gets a one-element array holding the pattern given to the
            // constructor.
            String types[] = {monFiltre};
            fc.setFileFilter(new MonFiltre(types, "Les fichiers " + monFiltre));
            // Browsing always starts in the JVM working directory, not at the path already in the
            // field.
            fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
            if (fc.showOpenDialog(jtChemin) == JFileChooser.APPROVE_OPTION) {
                this.setFile(fc.getSelectedFile());
                this.setPath(fc.getSelectedFile().getAbsolutePath());
            }
        } else if (message.equals("annuler")) {
            // Only the text is cleared; a file picked earlier stays in file after Cancel.
            setPath("");
            setVisible(false);
        } else if (message.equals("ok")) {
            setVisible(false);
        }
    }
}
