/*
 * Shows one business card. With a "contactID" extra it reads that saved contact from the user
 * database; otherwise it shows the user's own details, or the "BusinessCard" setting as the name
 * when none are stored. Only the own-card case loads all contacts and shows an action button that
 * fills the list. Tapping a list entry starts this screen again with that contact's id.
 */
package com.welrotor.conference2018;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** A saved contact ("contactID"), or with none the user's own card and a button that lists the saved contacts. */
public class BusinessCardDetails extends Screen {
    /**
     * Starts empty so the list click code can always index it. It is filled only on the own-card
     * path, in the same order as the list lines, so a list position picks the matching contact.
     */
    String[][] contacts = new String[0][];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseHelperChecklist db = new DataBaseHelperChecklist(this, dataPath);
        db.openDataBase();
        if (getIntent().hasExtra("contactID")) {
            String[][] contact = db.getContact(getIntent().getIntExtra("contactID", 0));
            if (contact.length > 0) {
                String[] c = contact[0];
                // Contact rows hold first and last name at 1 and 2, email at 6 and phone at 7.
                // Personal rows start one lower, with the QR string at 13.
                showCard(c[1] + " " + c[2], c[3], c[4], c[6], c[7], "");
            }
        } else {
            String[][] own = db.getPersonalDetails();
            if (own.length > 0) {
                String[] c = own[0];
                showCard(c[0] + " " + c[1], c[2], c[3], c[5], c[6], c[13]);
            } else {
                showCard(settings.getString("BusinessCard", "My business card"), "", "", "", "", "");
            }
            contacts = db.getContacts();
            Button button = (Button) findViewById(R.id.actionButton);
            button.setText("Contacts");
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    List<String> names = new ArrayList<String>();
                    for (String[] contact : contacts) {
                        names.add(contact[1] + " " + contact[2] + (contact[4].length() > 0 ? "\n" + contact[4] : ""));
                    }
                    getListView().setVisibility(View.VISIBLE);
                    showList(names, "You have no contacts yet.");
                }
            });
        }
        db.close();
    }

    private void showCard(String name, String position, String company, String email, String phone, String qr) {
        // The company is joined after a comma only when present. Position "Engineer" with an empty
        // company shows just "Engineer".
        showTitle(name, position + (company.length() > 0 ? ", " + company : ""));
        showPage(email + "\n" + phone + (qr.length() > 0 ? "\n" + qr : ""), "");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, BusinessCardDetails.class);
        intent.putExtra("contactID", Integer.parseInt(contacts[position][0]));
        startActivity(intent);
    }
}
