CREATE TABLE conference (eventID INTEGER NOT NULL, userID INTEGER NOT NULL);
CREATE TABLE personal (firstName TEXT, lastName TEXT, position TEXT, company TEXT, address TEXT, email TEXT, phone TEXT, mobile TEXT, web TEXT, twitter TEXT, linkedin TEXT, facebook TEXT, notes TEXT, qr TEXT);
CREATE TABLE agenda (pageID INTEGER NOT NULL, startTime TEXT, endTime TEXT, date TEXT, type TEXT, title TEXT, sortDate TEXT, category TEXT, location TEXT, eventID INTEGER);
CREATE TABLE contact (id INTEGER PRIMARY KEY AUTOINCREMENT, firstName TEXT, lastName TEXT, position TEXT, company TEXT, address TEXT, email TEXT, phone TEXT, mobile TEXT, web TEXT, twitter TEXT, linkedin TEXT, facebook TEXT, notes TEXT, eventID INTEGER);
