CREATE TABLE product (
  id INT PRIMARY KEY, radius VARCHAR(20), ori_site VARCHAR(200), ori_area VARCHAR(500),
  cates VARCHAR(500), basic_spec VARCHAR(200), spec_price VARCHAR(200), product_cate VARCHAR(200),
  tags VARCHAR(200), cvs VARCHAR(50), cvs_cond INT, multi_cvs VARCHAR(200), multi_radius VARCHAR(20),
  cond_radius VARCHAR(20), area_cond VARCHAR(20), title VARCHAR(200), city VARCHAR(20),
  dyn_key VARCHAR(50), dyn_value VARCHAR(50));

-- one row a job
INSERT INTO product (id, radius, ori_site) VALUES (1, '5', '30.1,120.2');
INSERT INTO product (id, cates) VALUES (2, 'a:2:{i:3;a:1:{i:4;s:1:"x";}i:5;N;}');
INSERT INTO product (id, basic_spec) VALUES (3, '11,0+12,1+13,1');
INSERT INTO product (id, spec_price) VALUES (4, '8,9,1+3,4,0');
INSERT INTO product (id, product_cate) VALUES (5, '3|x|7');
INSERT INTO product (id, tags) VALUES (6, 'a;;b');
INSERT INTO product (id, cvs, cvs_cond) VALUES (7, 'c9', 1);
INSERT INTO product (id, multi_cvs) VALUES (8, '3+5');
INSERT INTO product (id, multi_radius, ori_site, ori_area) VALUES (9, '-1', '1,2+3,4', '1,2;3,4;5,6+x');
INSERT INTO product (id, cond_radius, area_cond) VALUES (10, '0', '2');
INSERT INTO product (id, title) VALUES (11, 'kept');
INSERT INTO product (id, city) VALUES (12, 'cz0');
INSERT INTO product (id, dyn_key, dyn_value) VALUES (13, '12', '9.5');

-- the rules the jobs rest on
INSERT INTO product (id, radius, ori_site) VALUES (20, '0', '30.1,120.2');
INSERT INTO product (id, radius) VALUES (21, 'abc');
INSERT INTO product (id, radius, ori_site, ori_area) VALUES (22, '-1', '1,2', '1,2;3,4;x;5,6');
INSERT INTO product (id, radius, ori_area) VALUES (23, '5', '1,2;3,4');
INSERT INTO product (id, cates) VALUES (30, 'a:4:{i:1;d:0.5;i:2;b:1;i:3;s:6:"中文";i:4;a:1:{i:5;a:1:{i:6;i:-7;}}}');
INSERT INTO product (id, cates) VALUES (31, 'a:1:{i:1;s:5:"中文";}');
INSERT INTO product (id, cates) VALUES (32, 'a:2:{i:1;N;');
INSERT INTO product (id, basic_spec) VALUES (40, '11,0+12,0');
INSERT INTO product (id, basic_spec) VALUES (41, '11,0+12,x');
INSERT INTO product (id, spec_price) VALUES (50, '5,6,0+2,1+1,x,0+3,4,0');
INSERT INTO product (id, cvs, cvs_cond, cond_radius, area_cond) VALUES (60, 'c9', 0, '0', 'x');
INSERT INTO product (id, cond_radius, area_cond) VALUES (61, '0', '0');
INSERT INTO product (id, multi_radius, ori_site) VALUES (70, '2', '1,2+3,4');
INSERT INTO product (id, city) VALUES (80, 'xyz');
INSERT INTO product (id, dyn_value) VALUES (90, '9.5');
