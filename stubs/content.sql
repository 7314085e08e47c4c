-- Stand-in for the content the CMS publishes: one event's rows for the schema in src/main/assets/content.sql.
INSERT INTO event (id, name, eventApiKey, appApiKey, tiles, link, loginPrompt, loginType) VALUES (1, 'Conference 2018', 'event-key-1', 'app-key-1', 0, 'http://localhost:8085/', 'Please log in with your e-mail and password.', 'email&password');
INSERT INTO image (eventID, slot, file) VALUES (1, 0, '/uploads/background1.png'), (1, 0, '/uploads/background2.png'), (1, -98, 'bannerLeft.png'), (1, -96, 'bannerRight.png');

-- bottom buttons
INSERT INTO menu (id, eventID, position, type, title, buttons) VALUES (2, 1, 'Bottom left', 'parent', 'The Programme', '1');
INSERT INTO menu (id, eventID, position, type, title, subtitle) VALUES (6, 1, 'Bottom right', 'parent', 'Sponsors', 'Our partners');
-- side menu
INSERT INTO menu (id, eventID, position, sort, type, title, subtitle, icon, appButtonID, itemID, userType, mapID, abstractType, reuseIdentifier, link, feedbackID, twitterID, questionWallID, abstractID, userSort) VALUES
 (13, 1, 'Side', 1, 'parent', 'Notifications', '', 'iconProgramme.png', 'Notifications', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (4, 1, 'Side', 2, 'parent', 'Speakers', 'Who is on stage', 'iconPeople.png', '', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (9, 1, 'Side', 3, 'parent', 'Delegates', 'Members only', 'iconPeople.png', '', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (14, 1, 'Side', 4, 'whats-on', 'What''s on', '', '', '', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (15, 1, 'Side', 5, 'list-chat-users', 'Chat', '', '', '', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (16, 1, 'Side', 6, 'notes', 'Notes', '', '', '', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (17, 1, 'Side', 7, 'list-documents', 'Documents', 'Slides and papers', '', '', 0, 0, 0, 'slides', '', '', 0, 0, 0, 0, ''),
 (18, 1, 'Side', 8, 'agenda', 'My Agenda', '', '', '', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (19, 1, 'Side', 9, 'agenda', 'Ask about a session', '', '', 'SpeakerQ', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (25, 1, 'Side', 10, 'user', 'Keynote speaker', '', '', '', 101, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (26, 1, 'Side', 11, 'external', 'Website', '', '', '', 0, 0, 0, '', '', 'http://localhost:8085/site', 0, 0, 0, 0, ''),
 (27, 1, 'Side', 12, 'internal-feedback', 'Feedback', '', '', '', 0, 0, 0, '', '', '', 5, 0, 0, 0, ''),
 (28, 1, 'Side', 13, 'tweetWall', 'Tweets', '', '', '', 0, 0, 0, '', '', '', 0, 3, 0, 0, ''),
 (29, 1, 'Side', 14, 'questionWall', 'Question wall', '', '', '', 0, 0, 0, '', '', '', 0, 0, 7, 0, ''),
 (30, 1, 'Side', 15, 'abstract', 'Keynote slides', '', '', '', 0, 0, 0, '', '', '', 0, 0, 0, 2, ''),
 (31, 1, 'Side', 16, 'list-users', 'Exhibitors', 'Stands and people', '', '', 0, 7, 0, '', '', '', 0, 0, 0, 0, 'company'),
 (32, 1, 'Side', 17, 'business', 'Scan a badge', '', '', 'scanner', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (33, 1, 'Side', 18, 'business', 'My card', '', '', '', 0, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (34, 1, 'Side', 19, 'page', 'Ask the speaker', '', '', '', 29, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (35, 1, 'Side', 20, 'page', 'Live questions', '', '', '', 201, 0, 0, '', 'Chat', '', 0, 0, 0, 0, ''),
 (36, 1, 'Side', 21, 'page', 'Welcome', '', '', '', 204, 0, 0, '', '', '', 0, 0, 0, 0, ''),
 (37, 1, 'Side', 22, 'map', 'Venue map', '', '', '', 0, 0, 1, '', '', '', 0, 0, 0, 0, '');

-- the programme (buttons) and its children
INSERT INTO menu (id, eventID, parentID, sort, type, title, icon, appButtonID, sessionCode, sessionCodeTag, itemID, mapID, feedbackID, twitterID, link, userSort) VALUES
 (20, 1, 2, 1, 'parent', 'Day one', '', '//', 0, '', 0, 0, 0, 0, '', ''),
 (21, 1, 2, 2, 'search', 'Search Programme', '', '', 0, '', 0, 0, 0, 0, '', ''),
 (22, 1, 2, 3, 'sessioncode', 'Keynotes', '', '', 7, 'Keynotes', 0, 0, 0, 0, '', ''),
 (23, 1, 2, 4, 'list-users', 'All speakers', '', '', 0, '', 4, 0, 0, 0, '', 'lastName'),
 (24, 1, 2, 5, 'map', 'Rooms', '/uploads/iconProgramme.png', '', 0, '', 0, 1, 0, 0, '', ''),
 (38, 1, 2, 6, 'list-documents', 'Papers', '', '', 0, '', 0, 0, 0, 0, '', ''),
 (39, 1, 2, 7, 'agenda', 'Vote', '', 'Vote', 0, '', 0, 0, 0, 0, '', ''),
 (45, 1, 2, 8, 'list-chat-users', 'Chat', '', '', 0, '', 0, 0, 0, 0, '', ''),
 (46, 1, 2, 9, 'business', 'Cards', '', '', 0, '', 0, 0, 0, 0, '', ''),
 (47, 1, 2, 10, 'whats-on', 'Now on', '', '', 0, '', 0, 0, 0, 0, '', ''),
 (48, 1, 2, 11, 'internal-feedback', 'Feedback', '', '', 0, '', 0, 0, 5, 0, '', ''),
 (49, 1, 2, 12, 'tweetWall', 'Tweets', '', '', 0, '', 0, 0, 0, 3, '', ''),
 (53, 1, 2, 13, 'notes', 'Notes', '', '', 0, '', 0, 0, 0, 0, '', ''),
 (54, 1, 2, 14, 'external', 'Website', '', '', 0, '', 0, 0, 0, 0, 'http://localhost:8085/site', '');
INSERT INTO menu (id, eventID, parentID, sort, type, title, description, image, itemID, session, appButtonID, agendaID, sessionCode, sessionCodeTag) VALUES
 (40, 1, 20, 1, 'page', 'Opening keynote', 'Main hall', '/uploads/photo.png', 201, 'session', '', 1, 7, 'Keynotes'),
 (41, 1, 20, 2, 'page', 'Workshop', 'Room B', '', 202, 'session', 'sessionQA', 2, 0, ''),
 (42, 1, 20, 3, 'page', 'Closing panel', 'Main hall', '', 203, 'session', '', 3, 7, 'Keynotes'),
 (43, 1, 20, 4, 'table', 'My table', '', '', 0, '', '', 0, 0, '');
INSERT INTO menu (id, eventID, parentID, sort, type, title) VALUES (10, 1, 20, 5, 'parent', 'Themes');
INSERT INTO menu (id, eventID, parentID, type, title, itemID, session) VALUES (93, 1, 10, 'page', 'Leadership', 203, 'session');
-- people, companies, documents, notifications, questions
INSERT INTO menu (id, eventID, parentID, sort, type, title, itemID, abstractID, category, description, image) VALUES
 (91, 1, 4, 1, 'user', 'Ada Lovelace', 101, 0, '', '', ''),
 (92, 1, 4, 2, 'user', 'Alan Turing', 102, 0, '', '', ''),
 (90, 1, 9, 1, 'user', 'Grace Hopper', 103, 0, '', '', ''),
 (70, 1, 6, 1, 'page', 'Analytical Ltd', 206, 0, 'Gold', 'Engines of all kinds', '/uploads/photo.png'),
 (71, 1, 6, 2, 'page', 'Bletchley', 207, 0, 'Silver', 'Codes and ciphers', ''),
 (72, 1, 6, 3, 'page', 'Navy Labs', 207, 0, 'Gold', 'Compilers', ''),
 (80, 1, 17, 1, 'abstract', 'Programme booklet', 1, 1, '', 'PDF', ''),
 (81, 1, 17, 2, 'abstract', 'Keynote slides', 2, 2, '', 'PDF', ''),
 (82, 1, 38, 1, 'abstract', 'Programme booklet', 1, 1, '', 'PDF', ''),
 (60, 1, 13, 1, 'page', 'Welcome', 204, 0, '', 'Doors open at 8:30', ''),
 (61, 1, 13, 2, 'page', 'Room change', 205, 0, '', 'The workshop moves to room B', ''),
 (50, 1, 12, 1, 'page', 'Ada Lovelace - Opening keynote', 201, 0, '', '', ''),
 (51, 1, 12, 2, 'page', 'Alan Turing - Workshop', 202, 0, '', '', '');

INSERT INTO page (id, eventID, title, text, image, startTime, endTime, booking) VALUES
 (201, 1, 'Opening keynote', 'Ada Lovelace on engines that compute.', '/uploads/photo.png', '2030-06-01 09:00:00', '2030-06-01 10:00:00', 0),
 (202, 1, 'Workshop', 'Hands-on: breaking codes.', '', '2030-06-01 11:00:00', '2030-06-01 12:30:00', 1),
 (203, 1, 'Closing panel', 'What comes next.', '', '2030-06-01 16:00:00', '2030-06-01 17:00:00', 1),
 (204, 1, 'Welcome', 'Doors open at 8:30.', '', '', '', 0),
 (205, 1, 'Room change', 'The workshop moves to room B.', '', '', '', 0),
 (206, 1, 'Analytical Ltd', 'Engines of all kinds.', '', '', '', 0),
 (207, 1, 'Bletchley', 'Codes and ciphers.', '', '', '', 0),
 (208, 1, 'Table 12', 'Your seat at dinner: table 12.', '', '', '', 0),
 (29, 1, 'Ask the speaker', '', '', '', '', 0);

INSERT INTO users (id, eventID, userType, firstName, lastName, email, username, chatID, delegateID, company, position, bio, image, phone, mobile, booking, qr) VALUES
 (101, 1, 4, 'Ada', 'Lovelace', 'ada@example.org', 'ada', 'ada@localhost', 5001, 'Analytical Ltd', 'Keynote speaker', 'Wrote the first program.', '/uploads/photo.png', '0101', '0701', 1, 'QR-ada-101'),
 (102, 1, 4, 'Alan', 'Turing', 'alan@example.org', 'alan', 'alan@localhost', 5002, 'Bletchley', 'Workshop lead', 'Broke codes.', '', '0102', '0702', 0, 'QR-alan-102'),
 (103, 1, 9, 'Grace', 'Hopper', 'grace@example.org', 'grace', 'grace@localhost', 5003, 'Navy Labs', 'Delegate', 'Found a bug.', '', '0103', '0703', 0, 'QR-grace-103'),
 (104, 1, 7, 'Edsger', 'Dijkstra', 'edsger@example.org', 'edsger', '', 5004, 'Shortest Path BV', 'Exhibitor', '', '', '0104', '0704', 0, 'QR-edsger-104'),
 (105, 1, 7, 'Barbara', 'Liskov', 'barbara@example.org', 'barbara', '', 5005, 'Abstraction Inc', 'Exhibitor', '', '', '0105', '0705', 0, 'QR-barbara-105');
INSERT INTO personalAgenda (userID, pageID) VALUES (101, 201), (101, 202), (103, 203);
INSERT INTO meeting (id, originID, approverID, startTime, endTime, title, kind, location) VALUES
 (501, 101, 102, '2030-06-01 13:00:00', '2030-06-01 13:30:00', 'Lunch with Alan', 'meeting', 'Lounge'),
 (502, 103, 101, '2030-06-01 14:00:00', '2030-06-01 14:15:00', 'Grace''s questions', 'meeting', 'Stand 4');
INSERT INTO abstract (id, title, url) VALUES (1, 'Programme booklet', 'http://localhost:8085/files/programme.pdf'), (2, 'Keynote slides', 'http://localhost:8085/files/keynote.pdf');
INSERT INTO tablePlan (planID, parentID, userID, pageID) VALUES (388, 20, 101, 208);
INSERT INTO map (id, title, latitude, longitude) VALUES (1, 'Conference centre', 51.5033, -0.1195);
