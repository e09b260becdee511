INSERT INTO events (oid, name, features) VALUES ('e1', 'Harbor Summit', 'social_sharing');
INSERT INTO app_settings (name, value) VALUES ('selected_event_oid', 'e1');
INSERT INTO sponsors (oid, event_oid, organization_name, position) VALUES ('s1', 'e1', 'Acme Travel', 2);
INSERT INTO sponsors (oid, event_oid, organization_name, position) VALUES ('s2', 'e1', 'Beacon Labs', 1);
INSERT INTO feed_items (oid, event_oid, author, text, like_count, created_at) VALUES ('f1', 'e1', 'Ada', 'Hello everyone, see you at the opening!', 2, 1767225600000);
INSERT INTO feed_items (oid, event_oid, author, text, like_count, created_at) VALUES ('f2', 'e1', 'Grace', 'The keynote starts at nine in hall A.', 5, 1767229200000);
INSERT INTO feed_items (oid, event_oid, author, text, like_count, created_at) VALUES ('f3', 'e1', 'Linus', 'Coffee is served in hall B.', 0, 1767232800000);
